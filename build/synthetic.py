"""Writes the kotlinx.android.synthetic accessors that Kotlin Android Extensions made: for each
layout, package kotlinx.android.synthetic.main.<layout> (Activity, Fragment and Dialog receivers)
and its .view sub-package (View receivers), one property per view id, typed by the view's tag."""
import os, sys, xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
VIEW_PKG = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
            "TextureView": "android.view", "WebView": "android.webkit", "include": None}
# Generic view classes, typed with star projections as Kotlin Android Extensions typed them.
GENERIC = {"com.youth.banner.Banner": "<*, *>"}
src, out = sys.argv[1], sys.argv[2]
base = os.path.join(out, "kotlinx/android/synthetic")
os.makedirs(base, exist_ok=True)
with open(os.path.join(base, "SyntheticSupport.java"), "w") as f:
    f.write("""package kotlinx.android.synthetic;

import android.view.View;

public final class SyntheticSupport {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(androidx.fragment.app.Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
""")
for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
    if not name.endswith(".xml"):
        continue
    layout = name[:-4]
    views = {}
    for el in ET.parse(os.path.join(src, name)).iter():
        vid = el.get(ANDROID + "id") or ""
        if "id/" not in vid or el.tag in ("fragment", "merge", "requestFocus"):
            continue
        tag = el.tag
        cls = tag if "." in tag else (VIEW_PKG.get(tag, "android.widget") or "android.view") + "." + \
            ("View" if tag == "include" else tag)
        cls += GENERIC.get(cls, "")
        views.setdefault(vid.split("/", 1)[1], cls)
    for sub, receivers in (("", ("android.app.Activity", "androidx.fragment.app.Fragment", "android.app.Dialog")),
                           (".view", ("android.view.View",))):
        pkg = "kotlinx.android.synthetic.main." + layout + sub
        d = os.path.join(out, pkg.replace(".", "/"))
        os.makedirs(d, exist_ok=True)
        lines = ["@file:Suppress(\"UNCHECKED_CAST\")", "package " + pkg, "", "import cn.welverex.tairan.R", ""]
        for vid, cls in views.items():
            for r in receivers:
                if r.endswith("Fragment"):
                    get = "kotlinx.android.synthetic.SyntheticSupport.find<%s>(this, R.id.%s)" % (cls, vid)
                else:
                    get = "findViewById<%s>(R.id.%s)" % (cls, vid)
                lines.append("val %s.%s get() = %s" % (r, vid, get))
        with open(os.path.join(d, "Synthetic.kt"), "w") as f:
            f.write("\n".join(lines) + "\n")
