package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.view.checkpart.CheckPart_Monomer_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchTest extends CommonHost {
    @Test
    public void render() throws Exception {
        syncProjects();
        Constants.MODULE_TYPE = 7;
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-0-HNT");
        open.putExtra("TableName", "混凝土浇筑记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        assertTrue(waitFor(form, () -> form.findViewById(R.id.et_select_part_value) != null));
        press(form, form.findViewById(R.id.et_select_part_value));
        CheckPart_Monomer_Activity part = next(form, CheckPart_Monomer_Activity.class);
        View d = part.getWindow().getDecorView();
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(d);
        snap(d, "part");
        dump(d, "");
    }
    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        int need = -1, lines = -1;
        if (v instanceof TextView) { lines = ((TextView) v).getLineCount(); v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); need = v.getMeasuredHeight(); }
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " need=" + need + " lines=" + lines + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void snap(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
