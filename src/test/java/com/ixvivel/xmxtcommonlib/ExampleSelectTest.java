/*
 * Checks the example-text picker two ways. In the first, a real form's 范例 button opens
 * ExampleSelectActivity for the content field. In the second, IntentToExampleUtil.startIntent
 * opens it directly for a field that has no examples. In the first test, the picker's result is
 * handed back to the form by hand through Robolectric's receiveResult. After that, the field holds
 * its earlier text followed by each chosen example on its own line.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.activity.ExampleSelectActivity;
import com.ixvivel.xmxtcommonlib.utils.IntentToExampleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Example texts: the form's 范例 button opens the picker for its field, the texts of
 * sgjl_system_db.db for that field are offered, and the chosen ones are appended to what the field
 * held.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSelectTest extends CommonHost {

    @Test
    public void chosenExamplesAreAppendedToTheField() {
        // TableId chooses which form's fields are built, and TableName is the form's shown name.
        Intent open = new Intent().putExtra("intent_from", 1).putExtra("TableId", "N-0-HNT").putExtra("TableName", "混凝土浇筑记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        // The form's fields are built asynchronously, so the test waits for the content field to
        // exist.
        assertTrue("form built", waitFor(form, () -> form.findViewById(R.id.content_et) != null));
        EditText field = form.findViewById(R.id.content_et);
        field.setText("已完成浇筑。");
        click(form, "范例");
        ExampleSelectActivity picker = next(form, ExampleSelectActivity.class);
        assertEquals("内容及情况范例", picker.getTitle().toString());
        // Only examples that belong to this field are offered; a text from another field is
        // absent.
        assertTrue(text(picker, "施工缝留置位置符合方案要求。") != null);
        assertTrue(text(picker, "钢筋规格、数量、间距符合设计要求。") == null);
        // The two examples are tapped in this order, and the appended result keeps that order.
        click(picker, "施工缝留置位置符合方案要求。");
        click(picker, "混凝土浇筑连续进行，振捣密实，无漏振。");
        click(picker, "确定");
        assertTrue(picker.isFinishing());

        // peekNextStartedActivityForResult returns the intent the form used to start the picker,
        // so the result matches that request.
        shadowOf(form).receiveResult(shadowOf(form).peekNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Worked case: "已完成浇筑。" followed by "\n" and each picked example in tap order.
        assertEquals("已完成浇筑。\n施工缝留置位置符合方案要求。\n混凝土浇筑连续进行，振捣密实，无漏振。",
                field.getText().toString());
    }

    @Test
    public void fieldWithoutExamplesClosesThePicker() {
        // A plain Activity is enough as the caller here, because no form is involved.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // For a field with no examples, the picker is expected to close immediately with a toast.
        IntentToExampleUtil.startIntent(caller, "N-0-HNT-D05", "", 1, "部位说明");
        ExampleSelectActivity picker = next(caller, ExampleSelectActivity.class);
        assertTrue(picker.isFinishing());
        assertEquals("暂时没有范例，请手动输入", ShadowToast.getTextOfLatestToast());
    }
}
