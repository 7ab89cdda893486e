/*
 * Names one form of a product and keeps its parameters.
 */
package dgs.kiosks.sdk.paystation.data;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class ProductForm {

    private final String name;
    private final String displayName;
    /**
     * Keys are compared ignoring case, so lookups through ProductData.getParameter match any
     * capitalisation.
     */
    private final Map<String, ProductParameter> parameters = new LinkedTreeMap<>(String::compareToIgnoreCase);

    public Map<String, ProductParameter> getParameters() {
        return parameters;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ProductForm(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }
}
