/*
 * Builds the settings dialog from field objects whose onChange callbacks write into the settings,
 * then applies only the changed fields once the user confirms. The settings are saved once if
 * anything changed. When language, primary option or compact mode changed, it offers a restart.
 */
package lanrerio.tags.bookmarks;

import java.util.ArrayList;
import java.util.List;

import lanrerio.callback.MutableBox;
import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.CheckField;
import lanrerio.tags.ChoiceField;
import lanrerio.tags.Language;
import lanrerio.tags.LibrarySettings;
import lanrerio.tags.MessageType;
import lanrerio.tags.PropertyUtils;
import lanrerio.tags.TagField;
import lanrerio.tags.ValidationException;
import lanrerio.tags.dialogs.SettingsDialog;
import lanrerio.tags.text.Strings;

class SettingsPanel extends EventHandler {
    final BookmarkState owner;

    SettingsPanel(BookmarkState owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return true;
    }

    @Override
    public void buildPage(Event event) {
        // May be null, in which case the show-window-on-edit box is shown unchecked and disabled.
        LibrarySettings librarySettings = owner.settings.getLibrarySettings();
        // changedRef is set by the language and primary option fields and reloadRef by compact
        // mode; either one leads to the restart prompt.
        MutableBox<Boolean> changedRef = new MutableBox<>(false);
        MutableBox<Boolean> reloadRef = new MutableBox<>(false);

        List<TagField<?>> fields = new ArrayList<>();
        fields.add(ChoiceField.create().label(Strings.LANGUAGE).value(languageName(owner.settings.general.language)).onChange(value -> {
            // The display name is turned back into a Language through languageFromName.
            owner.settings.general.language = languageFromName(value);
            changedRef.value = true;
        }).options(languageOptions()).required(true));

        fields.add(ChoiceField.create().label(Strings.PRIMARY_OPTION).value(owner.settings.general.primaryOption).onChange(value -> {
            owner.settings.general.primaryOption = value;
            changedRef.value = true;
        }).options(PropertyUtils.options()).required(true).validator(value -> {
            if (!PropertyUtils.isValid(value)) {
                throw new ValidationException(Strings.INVALID_VALUE);
            }
        }));

        // Unlike the primary option, changing this field does not trigger a restart prompt.
        fields.add(ChoiceField.create().label(Strings.SECONDARY_OPTION).value(owner.settings.general.secondaryOption).onChange(value -> {
            owner.settings.general.secondaryOption = value;
        }).options(PropertyUtils.options()).required(true).validator(value -> {
            if (!PropertyUtils.isValid(value)) {
                throw new ValidationException(Strings.INVALID_VALUE);
            }
        }));

        fields.add(CheckField.create().label(Strings.SHOW_TIPS)
            .value(owner.settings.general.showTips)
            .onChange(value -> {
                owner.settings.general.showTips = value;
            }));

        fields.add(CheckField.create().label(Strings.SHOW_WINDOW_ON_EDIT)
            .value(librarySettings != null ? librarySettings.showWindowOnEdit : false)
            .enabled(librarySettings != null)
            .onChange(value -> {
                librarySettings.showWindowOnEdit = value;
            }));

        fields.add(CheckField.create().label(Strings.COMPACT_MODE)
            .value(owner.settings.general.compactMode)
            .onChange(value -> {
                owner.settings.general.compactMode = value;
                reloadRef.value = true;
            }));

        SettingsDialog dialog = new SettingsDialog();
        dialog.title = Strings.SETTINGS_TITLE;
        dialog.fields = fields;
        owner.history.show(dialog);
        // When the dialog is not confirmed, no field is applied and nothing is saved.
        if (!dialog.confirmed) return;

        boolean isAnyChanged = false;
        // Only changed fields are applied, and settings.save runs at most once for the whole
        // dialog.
        for (TagField field : fields) {
            if (field.isChanged()) {
                field.apply();
                isAnyChanged = true;
            }
        }
        if (isAnyChanged) {
            owner.settings.save();
        }

        // some changed settings only take effect after a restart
        if (reloadRef.value || changedRef.value) {
            String answer = owner.ask(
                Strings.RESTART_TITLE, MessageType.NO, Strings.RESTART_MESSAGE,
                new String[]{Strings.RESTART_LATER, Strings.RESTART_NOW}, Strings.RESTART_NOW
            );

            // The answer is matched by identity against Strings.RESTART_NOW; RESTART_LATER just
            // returns.
            if (answer == Strings.RESTART_NOW) {
                owner.restart(true);
            }
        }
    }

    private List<String> languageOptions() {
        // These names must match languageName and languageFromName exactly, because any other
        // string throws IllegalArgumentException.
        return List.of("English", "Русский");
    }

    private String languageName(Language language) {
        switch (language) {
            case ENG:
                return "English";

            case RUS:
                return "Русский";
        }
        throw new IllegalArgumentException("Unexpected value: " + language);
    }

    private Language languageFromName(String name) {
        switch (name) {
            case "English":
                return Language.ENG;

            case "Русский":
                return Language.RUS;
        }
        throw new IllegalArgumentException("Unexpected value: " + name);
    }
}
