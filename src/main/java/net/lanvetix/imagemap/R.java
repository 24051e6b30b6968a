package net.lanvetix.imagemap;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837691;
    }

    public static final class layout {
        public static final int main = 2130903087;
    }

    public static final class string {
        public static final int app_name = 2131361805;
    }
}
