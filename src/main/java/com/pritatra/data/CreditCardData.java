package com.pritatra.data;

/**
 * One row of the card list. month is 1-based. card and cvv are the masked forms shown to the
 * user, original_cardno and original_cvv the stored ones.
 */
public class CreditCardData {
    private final String id, type, month, year, card, cvv, default_card, original_cardno, original_cvv;

    public CreditCardData(String id, String type, String month, String year, String card, String cvv,
                          String default_card, String original_cardno, String original_cvv) {
        this.id = id;
        this.type = type;
        this.month = month;
        this.year = year;
        this.card = card;
        this.cvv = cvv;
        this.default_card = default_card;
        this.original_cardno = original_cardno;
        this.original_cvv = original_cvv;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getCard() {
        return card;
    }

    public String getCvv() {
        return cvv;
    }

    public String getDefault_card() {
        return default_card;
    }

    public String getOriginal_cardno() {
        return original_cardno;
    }

    public String getOriginal_cvv() {
        return original_cvv;
    }
}
