package lanrerio.tags.icon.cache;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;

import lanrerio.io.AppPaths;
import lanrerio.io.FileUtils;
import lanrerio.tags.IconRuleData;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ImageKey;
import lanrerio.tags.LinkData;
import lanrerio.tags.TagType;
import lanrerio.tags.ui.TagPredicates;

/**
 * Picks an icon for an item by the first matching rule of its type, then loads that rule's image
 * lazily, once per icon size.
 */
public class IconCache {
	// Icon rules grouped by item type, in declaration order
	private Map<TagType, List<IconRule>> rulesByType;
	// Images for each icon size, stored at the indexes of the rules of each type
	private Map<Integer, Map<TagType, List<Image>>> imageCache = new HashMap<Integer, Map<TagType, List<Image>>>();
	
	/**
	 * Replaces the rules, disposing the images of the old ones, and throws a RuntimeException when
	 * any icon file is missing, so bad paths fail here instead of at first draw.
	 */
	public void load(List<IconRuleData> icons) {
		for (Map<TagType, List<Image>> imagesBySize : imageCache.values())
			for (List<Image> images : imagesBySize.values())
				for (Image image : images)
					if (image != null)
						image.dispose();
		imageCache.clear();
		rulesByType = buildRules(icons);
		validateIcons(rulesByType);
	}
	
	/**
	 * Input order is kept within each type, and that order is the match priority, since
	 * findRuleIndex takes the first match.
	 */
	private Map<TagType, List<IconRule>> buildRules(List<IconRuleData> icons) {
		Map<TagType, List<IconRule>> result = new HashMap<TagType, List<IconRule>>();
		
		for (IconRuleData data : icons) {
			List<IconRule> rules = result.get(data.type);
			if (rules == null) {
				rules = new ArrayList<IconRule>();
				result.put(data.type, rules);
			}

			IconRule icon = new IconRule();
			icon.type = data.type;
			switch (data.type) {
			case LINK:
				icon.pattern = Pattern.compile(data.pattern);
			case FILE:
				icon.pattern = Pattern.compile(data.pattern);
				icon.flag = data.flag;
				break;
			}
			icon.path = data.path;
			rules.add(icon);
		}

		return result;
	}
	
	private void validateIcons(Map<TagType, List<IconRule>> rules) {
		for (List<IconRule> value : rules.values()) {
			for (IconRule rule : value) {
				// Icon paths are stored without the root path
				Path absolutePath = AppPaths.getRoot().resolve(TagPredicates.toRelativePath(rule.path));
				if (!FileUtils.exists(absolutePath))
					throw new RuntimeException("Icon not found: " + absolutePath.toString());
			}
		}
	}
	
	/**
	 * Null when no rule of the item's type matches it, or its type has none.
	 */
	public Image getIcon(ImageItem item, int size) {
		Map<TagType, List<Image>> imagesBySize = imageCache.get(size);
		if (imagesBySize == null) {
			imagesBySize = new HashMap<TagType, List<Image>>();
			imageCache.put(size, imagesBySize);
		}
		List<IconRule> rules = rulesByType.get(item.type);
		if (rules == null)
			return null;
		
		List<Image> images = imagesBySize.get(item.type);
		if (images == null) {
			// We can store the images at the indexes of corresponding rules
			images = new ArrayList<Image>(Collections.nCopies(rules.size(), null));
			imagesBySize.put(item.type, images);
		}
		
		int index = findRuleIndex(rules, item);
		if (index < 0)
			return null;
		Image image = images.get(index);
		if (image == null) {
			image = TagPredicates.loadImage(rules.get(index).path, size);
			images.set(index, image);
		}
		
		return image;
	}
	
	private int findRuleIndex(List<IconRule> rules, ImageItem item) {
		item = resolveItem(item);
		
		int size = rules.size();
		for (int i = 0; i < size; i++) {
			if (matches(rules.get(i), item))
				return i;
		}
		return -1;
	}
	
	/**
	 * Rules always see the URL or name lower-cased. Any other item type throws.
	 */
	private ImageItem resolveItem(ImageItem item) {		
		switch (item.type) {
		case LINK: {
			LinkData data = item.asLink();
			return data.toImageItem(data.url.toLowerCase());
		}
		case FILE: {
			ImageKey data = item.asImageKey();
			return data.toImageItem(data.name.toLowerCase());
			}
		default:
			throw new IllegalArgumentException("item.type: " + item.type);
		}
	}
	
	/**
	 * A FILE rule needs an equal flag and a match of the whole name, not just part of it.
	 */
	private boolean matches(IconRule rule, ImageItem item) {
		switch (rule.type) {
		case LINK:
			return rule.pattern.matcher(item.asLink().key).matches();
		case FILE: {
			ImageKey data = item.asImageKey();
			return data.flag == rule.flag && rule.pattern.matcher(data.name).matches();
			}
		default:
			throw new IllegalArgumentException("iconData.type: " + rule.type);
		}
	}
}
