/*
 * Turns a tag set into string lists, one inner list per label.
 */
package lanrerio.tags.table.cell;

import java.util.List;

import lanrerio.tags.TagSet;

public interface TagsConverter {
	List<List<String>> tagsToStrings(TagSet tags);
}
