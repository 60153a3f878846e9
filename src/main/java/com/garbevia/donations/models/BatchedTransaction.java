/*
 * Plain holder for one queued transaction, filled by BatchedTransactionDao from or for one table
 * row.
 */
package com.garbevia.donations.models;

/**
 * An encrypted transaction kept on the tablet until the server has logged it.
 */
public class BatchedTransaction {

    /**
     * Stored by constant name, so renaming a constant makes rows saved under the old name
     * unreadable.
     */
    public enum Type {
        ADD
    }

    /**
     * Row id; 0 until BatchedTransactionDao.save sets it, and delete matches on it.
     */
    private long id;
    private String transactionId;
    private String encryptedTransaction;
    private Type type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getEncryptedTransaction() {
        return encryptedTransaction;
    }

    public void setEncryptedTransaction(String encryptedTransaction) {
        this.encryptedTransaction = encryptedTransaction;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
