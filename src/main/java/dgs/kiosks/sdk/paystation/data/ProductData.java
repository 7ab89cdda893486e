/*
 * Holds one selected product for a transaction: identifiers, an integer amount, free-form custom
 * fields and named forms, each form holding named parameters. getParameter searches across all
 * forms, and getClientData maps fixed parameter names onto a ClientDataDTO.
 */
package dgs.kiosks.sdk.paystation.data;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class ProductData {

    private final String transactionId;
    private String operationId;
    private String transactionName;
    private int amt;
    private boolean forceAskAmt = false;
    /**
     * The comparator makes keys case-insensitive, so "Payment" and "payment" address the same
     * form.
     */
    private final Map<String, ProductForm> forms = new LinkedTreeMap<>(String::compareToIgnoreCase);
    private String customNrb;
    private String customData;
    private String customTitle;

    public String getCustomNrb() {
        return customNrb;
    }

    public void setCustomNrb(String customNrb) {
        this.customNrb = customNrb;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getOperation() {
        return operationId;
    }

    public void setOperation(String operation) {
        this.operationId = operation;
    }

    public boolean isForceAskAmt() {
        return forceAskAmt;
    }

    public void setForceAskAmt(boolean forceAskAmt) {
        this.forceAskAmt = forceAskAmt;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public int getAmt() {
        return amt;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    /**
     * Returns the live map, so changes made by callers change this product's forms.
     */
    public Map<String, ProductForm> getProductForms() {
        return forms;
    }

    public ProductForm getProductForm(String formName) {
        return forms.get(formName);
    }

    public String getTransactionId() {
        return transactionId;
    }
    
    public ProductData(String transactionId) {
        this.transactionId = transactionId;
    }

    public ProductData(String transactionId, String operationId, String transactionName) {
        this.transactionId = transactionId;
        this.operationId = operationId;
        this.transactionName = transactionName;
    }

    /**
     * A second form with a name equal ignoring case replaces the earlier one in the map. The new
     * form is returned so callers can fill its parameters.
     */
    public ProductForm addForm(String name, String displayName) {
        ProductForm form = new ProductForm(name, displayName);
        forms.put(name, form);
        return form;
    }

    /**
     * Checks the forms in the map's iteration order and returns the value from the first form that
     * contains the name, compared ignoring case. Returns null when no form has the name.
     */
    public String getParameter(String name) {
        for (ProductForm form : forms.values()) {
            if (form.getParameters().containsKey(name)) {
                return form.getParameters().get(name).value;
            }
        }
        return null;
    }

    /**
     * Each field comes from a parameter and is null when that parameter is missing. The document
     * is the transaction name, the id comes from "nip", and the first name falls back to
     * "clientName" when "clientFirstName" is absent.
     */
    public ClientDataDTO getClientData() {
        ClientDataDTO clientData = new ClientDataDTO();
        clientData.setBuildingNo(getParameter("clientBuildingNo"));
        clientData.setCity(getParameter("clientCity"));
        clientData.setDocument(getTransactionName());
        String name = getParameter("clientFirstName");
        if (name == null) {
            name = getParameter("clientName");
        }
        clientData.setFirstName(name);
        clientData.setFlatNo(getParameter("clientFlatNo"));
        clientData.setId(getParameter("nip"));
        clientData.setLastName(getParameter("clientLastName"));
        clientData.setPostalCode(getParameter("clientPostalCode"));
        clientData.setStreet(getParameter("clientStreet"));
        return clientData;
    }
}
