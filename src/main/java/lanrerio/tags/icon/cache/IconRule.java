package lanrerio.tags.icon.cache;

import java.util.regex.Pattern;

import lanrerio.tags.TagType;

/**
 * Pattern and flag keep their defaults for types other than LINK and FILE.
 */
class IconRule {
	public TagType type;
	public Pattern pattern = null;
	public boolean flag = false;
	// Icon path relative to the root path
	public String path = null;
}
