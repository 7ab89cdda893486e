/*
 * Holds a client's identity and address as plain strings, each with a getter and setter; every
 * field starts as null, and nothing is checked or converted on set.
 */
package dgs.kiosks.sdk.paystation.data;

/** Client data taken from a transaction's parameters. */
public class ClientDataDTO {
    private String buildingNo;
    private String city;
    private String document;
    private String firstName;
    private String flatNo;
    private String id;
    private String lastName;
    private String postalCode;
    private String street;

    public String getBuildingNo() { return buildingNo; }
    public void setBuildingNo(String buildingNo) { this.buildingNo = buildingNo; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getFlatNo() { return flatNo; }
    public void setFlatNo(String flatNo) { this.flatNo = flatNo; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
}
