package magazine;

import java.util.Comparator;

import model.Article;

/**
 * Orders the articles of an edition by their key, the article id of the edition package: numeric
 * keys by value (2 before 10), other keys by text, and articles without a key last.
 */
public class ArticleComparator implements Comparator<Article> {

    @Override
    public int compare(Article a, Article b) {
        String ka = a.key;
        String kb = b.key;
        if (ka == null || kb == null) {
            return ka == null ? (kb == null ? 0 : 1) : -1;
        }
        Long na = parseKey(ka);
        Long nb = parseKey(kb);
        if (na == null || nb == null) {
            return na == null ? (nb == null ? ka.compareTo(kb) : 1) : -1;
        }
        return Long.compare(na, nb);
    }

    private static Long parseKey(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
