/*
 * Formats money for display using shared DecimalFormat instances with a space as the grouping
 * separator and a dot as the decimal separator. formatCurrency combines the database-driven
 * currency symbol with formatFinancial's output.
 */
package dgs.kiosks.sdk.paystation.data;

import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.ui.components.lang.Language;

import eu.dgstudio.common.logging.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Formats {
    
    private static DecimalFormat formatDefault;
    private static DecimalFormat formatFine;
    private static String currencySymbol;
    
    static {
        // thousands separator
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator('.');
        formatDefault = new DecimalFormat("#,##0.00", symbols);
        // Four decimals instead of two, e.g. 1234.5 gives "1 234.5000".
        formatFine = new DecimalFormat("#,##0.0000", symbols);
        
        currencySymbol = null;
    }

    public static DecimalFormat getDecimalFormat() {
        return formatDefault;
    }
    
    public static DecimalFormat getDecimalFineFormat() {
        return formatFine;
    }
    
    /**
     * The property is read on every call. A read error, a null value or an empty value falls back
     * to "$". The symbol is then looked up under a "currency:" key, with the raw symbol as the
     * default.
     */
    public static String getCurrencySymbol() {
        String propertyStr = null;
        try {
            propertyStr = RaspuiApplication.getDb().getPropertyStr("com.currency.symbol");
        } catch (Exception ex) {
            Log.warning("Error while reading the default currency symbol", ex);
        }
        if (propertyStr == null || propertyStr.isEmpty()) {
            propertyStr = "$";
        }
        currencySymbol = Language.get("currency:" + propertyStr, propertyStr);
        return currencySymbol;
    }
    
    /**
     * The value is in hundredths, so 123456 gives "$1 234.56", while any other symbol, e.g. "EUR",
     * gives "1 234.56 EUR".
     */
    public static String formatCurrency(int value) {
        String cs = getCurrencySymbol();
        String cash = formatFinancial(value);
        if ("$".equals(cs) || "£".equals(cs)) { // currency before the value
            return cs + cash;
        }
        return cash + " " + cs; // currency after the value
    }
    
    public static String formatFinancial(int value) {
        return getDecimalFormat().format(value / 100d);
    }
}
