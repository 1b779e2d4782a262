package lanrerio.tags;

public enum Language {
    ENG,
    RUS
}
