package app.util2;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Prices in yuan, shown with the yuan sign and two decimals.
 */
public class PriceUtil {

    /**
     * 0 for empty or non-numeric text.
     */
    public static double parsePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatPrice(double price) {
        return String.format(Locale.CHINA, "¥%.2f", price);
    }

    public static String formatPrice(String price) {
        return formatPrice(parsePrice(price));
    }
}
