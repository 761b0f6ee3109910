package com.pelvador.business.data;

import java.io.Serializable;

/**
 * 问卷（界面层展示与提交用）
 */
public class Survey implements Serializable {
}
