package loader;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list page reports about its loaded items: how many there are, how they split into
 * sections, and whether a further page can be fetched.
 */
public class ListInfo {

    /**
     * A section header and the number of items below it, which follow in list order.
     */
    public static class Section {
        public String title;
        public int count;

        public Section(String title, int count) {
            this.title = title;
            this.count = count;
        }
    }

    public List<Section> sections = new ArrayList<>();

    public int itemCount;

    public boolean hasMore;

    public boolean hasSections() {
        return !sections.isEmpty();
    }

    public void addSection(String title, int count) {
        sections.add(new Section(title, count));
    }

    public void insertSection(int index, String title, int count) {
        sections.add(index, new Section(title, count));
    }

    /**
     * Adds to the count of the first section with this title, or appends a new section when none
     * has it.
     */
    public void addToSection(String title, int count) {
        for (Section section : sections) {
            if (section.title == null ? title == null : section.title.equals(title)) {
                section.count += count;
                return;
            }
        }
        addSection(title, count);
    }
}
