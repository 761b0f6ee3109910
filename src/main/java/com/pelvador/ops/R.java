package com.pelvador.ops;

/**
 * 对于非标准以及第三方需要的资源，可以来这里映射
 */
public final class R {
    public static final class xml {
        public static final int network_security_config=2131820545;
    }
    public static final class string{
        public static final int app_name = 2131624019;

    }
}
