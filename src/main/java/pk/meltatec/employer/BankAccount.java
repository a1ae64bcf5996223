/*
 * Holds the employer's bank details as six strings, each "" until set, so a screen or a reply
 * missing a value shows empty text rather than null. Both the reply reader and the bank-details
 * screen write through the setters. The getters return exactly what was last stored, with no
 * checking or formatting.
 */
package pk.meltatec.employer;

/**
 * The employer's own bank account, from the userData of a reply or as entered on the bank-details
 * screen. The title is the account holder's name; the owner is the kind of account.
 */
public class BankAccount {
    private String bankName = "";
    /**
     * The bank code is kept apart from the bank name, so the two can be set and read
     * independently.
     */
    private String bankCode = "";
    private String accountNumber = "";
    private String accountTitle = "";
    private String accountOwner = "";
    /**
     * The identity-card number that goes with the account, stored as entered.
     */
    private String nic = "";

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountTitle() {
        return accountTitle;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public String getAccountOwner() {
        return accountOwner;
    }

    public void setAccountOwner(String accountOwner) {
        this.accountOwner = accountOwner;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }
}
