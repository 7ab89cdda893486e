package dgs.kiosks.sdk.paystation.data;

/** One parameter of a product form. */
public class ProductParameter {
    public String value;

    public ProductParameter(String value) {
        this.value = value;
    }
}
