package com.pelvador.ims;

public final class R {
    public static final class xml {
        public static final int network_security_config = 2131820545;
    }
    public static final class string {
        public static final int app_name = 2131624019;
    }
}
