/*
 * Public-field data holder with no behavior: five string fields (field, key, value, placeholder,
 * rank) and two int flags.
 */
package com.pelvador.business.data;

public class LotteryPrizeListInfo {
    public String field;
    public String field_key;
    public String field_value;
    public int is_required;
    public int is_system;
    public String placeholder;
    public String rank;
}
