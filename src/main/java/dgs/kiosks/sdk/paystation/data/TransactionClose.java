package dgs.kiosks.sdk.paystation.data;

/** Why a transaction was closed. */
public enum TransactionClose {
    Cancelled
}
