package com.alritec.commonlib;

public class RequestCodeConstants {
    //安装未知来源应用的授权
    public static final int INSTALL_CODE = 0x1200;
}
