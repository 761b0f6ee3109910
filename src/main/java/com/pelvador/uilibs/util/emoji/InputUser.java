/*
 * Plain holder for the user being replied to; fields are set directly.
 */
package com.pelvador.uilibs.util.emoji;

/**
 * 输入框回复的对象（@ 某人时用），为空表示普通发言
 */
public class InputUser {
    public String userId;
    public String nickName;
}
