/*
 * One static text helper, without state.
 */
package vn.telbevik.app.common.util;

import java.text.Normalizer;

public class StringUtils {

    /**
     * Drops Vietnamese accents so texts can be compared without them, e.g. "Đông Bắc" gives
     * "Dong Bac". Null stays null.
     */
    public static String removeDiacritics(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits letters such as "ắ" into a base letter plus combining marks, which \p{M}
        // removes. đ and Đ have no decomposition, so they are mapped by hand.
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }
}
