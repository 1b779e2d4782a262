package lanrerio.tags;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * A form field. setValue only stores the edited value; apply() hands it to the onChange callback.
 * isChanged compares it with the value the field was built with.
 */
public abstract class TagField<T> {
    public String label = "";
    public boolean enabled = true;
    public List<T> options = List.of();
    private T initial;
    private T value;
    private boolean required = false;
    private Consumer<T> onChange;
    private Consumer<T> validator;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * A required field needs a non-empty value; a validator rejects one by throwing
     * ValidationException.
     */
    public boolean isValid() {
        if (required && (value == null || "".equals(value))) return false;
        if (validator == null) return true;
        try {
            validator.accept(value);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    public boolean isChanged() {
        return !Objects.equals(initial, value);
    }

    public void apply() {
        if (onChange != null) onChange.accept(value);
    }

    public TagField<T> label(String label) {
        this.label = label;
        return this;
    }

    public TagField<T> value(T value) {
        this.initial = value;
        this.value = value;
        return this;
    }

    public TagField<T> onChange(Consumer<T> onChange) {
        this.onChange = onChange;
        return this;
    }

    public TagField<T> options(List<T> options) {
        this.options = options;
        return this;
    }

    public TagField<T> required(boolean required) {
        this.required = required;
        return this;
    }

    public TagField<T> validator(Consumer<T> validator) {
        this.validator = validator;
        return this;
    }

    public TagField<T> enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
