package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968935;
        public static int keylines = 2130969255;
        public static int layout_anchor = 2130969269;
        public static int layout_anchorGravity = 2130969270;
        public static int layout_behavior = 2130969271;
        public static int layout_dodgeInsetEdges = 2130969320;
        public static int layout_insetEdge = 2130969333;
        public static int layout_keyline = 2130969334;
        public static int statusBarBackground = 2130969742;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131361918;
        public static int end = 2131362246;
        public static int left = 2131362578;
        public static int none = 2131362714;
        public static int right = 2131362804;
        public static int start = 2131362974;
        public static int top = 2131363139;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2132083989;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] CoordinatorLayout = {2130969255, 2130969742};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130969269, 2130969270, 2130969271, 2130969320, 2130969333, 2130969334};
        public static int CoordinatorLayout_keylines;
        public static int CoordinatorLayout_statusBarBackground = 1;

        private styleable() {
        }
    }
}
