/*
 * Binds the fields of a model object to Android views by reading annotations (EditTextID,
 * TextViewID, RadioButtonIDs, CheckBoxIDs, EnableCtrlIDs) on those fields and resolving each
 * annotation's resource names to ids through ResourceHelper. Binding scans the model's declared
 * fields, including those of every superclass, against a root view and fills four Field-keyed maps
 * plus a list of views that are only enabled or disabled. After binding, setAllViewVal copies
 * model values into the views, getAllViewVal copies view state back into the model, and
 * setAllViewEnable toggles every bound view. IllegalAccessException and IllegalArgumentException
 * from reflection are printed and the field is skipped, so the remaining fields are still
 * processed.
 */
package com.ixvivel.xmxtcommonlib.utils.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotateUtil {

    /**
     * Each annotated field maps to its view or button group; HashMap.put replaces an entry, so a
     * field bound again by a later addBindView keeps only the newest view.
     */
    private Map<Field, EditText> mapEditText;
    /**
     * Field-keyed, like mapEditText, but each entry holds the buttons found for the field's names
     * together with the conversion mode used to read and write it.
     */
    private Map<Field, RadioButtonInfo> mapRadioButton;
    private Map<Field, CheckBoxInfo> mapCheckBox;
    private Map<Field, TextView> mapTextView;
    /**
     * Views listed by EnableCtrlIDs get only setEnabled calls and never values; as a list it keeps
     * duplicates if the same view is bound twice.
     */
    private List<View> enableViews;

    private Context mContext;

    private ResourceHelper mResourceHelper;

    /**
     * Target of all reflective reads and writes; it must be non-null before any binding, because
     * initBindView calls getClass on it.
     */
    private Object mModelObj = null;

    /**
     * Binds nothing by itself: the maps stay empty, and set/get calls do nothing, until
     * addBindView is called with a root view.
     */
    public AnnotateUtil(Object model, Context context) {
        mapEditText = new HashMap<Field, EditText>();
        mapRadioButton = new HashMap<Field, RadioButtonInfo>();
        mapCheckBox = new HashMap<Field, CheckBoxInfo>();
        mapTextView = new HashMap<Field, TextView>();

        enableViews = new ArrayList<View>();

        mModelObj = model;
        mContext = context;
        mResourceHelper = ResourceHelper.getInstance(mContext);
    }

    /**
     * Scans the activity's decor view right away, so the layout must already be set; otherwise
     * findViewById returns null and the fields stay unbound.
     */
    public AnnotateUtil(Object model, Activity activity) {
        mapEditText = new HashMap<Field, EditText>();
        mapRadioButton = new HashMap<Field, RadioButtonInfo>();
        mapCheckBox = new HashMap<Field, CheckBoxInfo>();
        mapTextView = new HashMap<Field, TextView>();

        enableViews = new ArrayList<View>();

        mModelObj = model;
        mContext = activity;
        mResourceHelper = ResourceHelper.getInstance(mContext);

        // 初始化map
        initBindView(activity);
    }

    /**
     * The fragment must be attached, because getActivity() is used both for the context and, in
     * initBindView(Fragment), for the window.
     */
    @SuppressLint("NewApi")
    public AnnotateUtil(Object model, Fragment fragment) {
        mapEditText = new HashMap<Field, EditText>();
        mapRadioButton = new HashMap<Field, RadioButtonInfo>();
        mapCheckBox = new HashMap<Field, CheckBoxInfo>();
        mapTextView = new HashMap<Field, TextView>();

        enableViews = new ArrayList<View>();

        mModelObj = model;
        mContext = fragment.getActivity();
        mResourceHelper = ResourceHelper.getInstance(mContext);

        // 初始化map
        initBindView(fragment);
    }

    /**
     * May be called repeatedly with different roots; bindings accumulate across calls.
     */
    public void addBindView(View view) {
        initBindView(view);
    }

    private void initBindView(View view) {
        Class modelClass = mModelObj.getClass();

        List<Field> fields = new ArrayList<Field>();
        // Walks from the model's class up to Object, collecting private and static fields too, so
        // annotated fields inherited from a base model are bound as well.
        while (modelClass != null) {
            Field[] field = modelClass.getDeclaredFields();
            for (int i = 0; field != null && i < field.length; i++) {
                fields.add(field[i]);
            }
            modelClass = modelClass.getSuperclass();
        }

        // Every field is offered to all five binders; a field with several annotations can end up
        // in several maps.
        for (Field i : fields) {
            bindEditText(i, view);
            bindRadioButton(i, view);
            bindTextView(i, view);
            bindCheckBox(i, view);
            bindEnableCtrls(i, view);
        }
    }

    /**
     * Model to views; call after binding, otherwise the maps are empty and nothing changes.
     */
    public void setAllViewVal() {
        setEditTextVal();
        setRadioButtonVal();
        setTextViewVal();
        setCheckBoxVal();
    }

    /**
     * Views to model, the reverse of setAllViewVal, using the same per-field conversion modes.
     */
    public void getAllViewVal() {
        getEditTextVal();
        getRadioButtonVal();
        getTextViewVal();
        getCheckBoxVal();
    }

    /**
     * Covers bound value views as well as the extra views collected from EnableCtrlIDs.
     */
    public void setAllViewEnable(boolean enable) {
        setEditTextEnable(enable);
        setRadioButtonEnable(enable);
        setTextViewEnable(enable);
        setCheckBoxEnable(enable);
        setEnableCtrl(enable);
    }

    private void setEnableCtrl(boolean enable) {
        for (int i = 0; i < enableViews.size(); i++) {
            enableViews.get(i).setEnabled(enable);
        }
    }

    private void setEditTextEnable(boolean enable) {
        // Keys are copied into an array and then iterated; the same pattern is used by every
        // method that walks a map.
        Field[] fields = new Field[mapEditText.size()];

        mapEditText.keySet().toArray(fields);

        for (Field f : fields) {
            mapEditText.get(f).setEnabled(enable);
        }
    }

    private void setTextViewEnable(boolean enable) {
        Field[] fields = new Field[mapTextView.size()];

        mapTextView.keySet().toArray(fields);

        for (Field f : fields) {
            mapTextView.get(f).setEnabled(enable);
        }
    }

    private void setRadioButtonEnable(boolean enable) {
        Field[] fields = new Field[mapRadioButton.size()];

        mapRadioButton.keySet().toArray(fields);

        for (Field f : fields) {
            RadioButtonInfo value = mapRadioButton.get(f);
            for (int i = 0; i < value.mRadioButtons.size(); i++) {
                value.mRadioButtons.get(i).setEnabled(enable);
            }
        }
    }

    private void setCheckBoxEnable(boolean enable) {
        Field[] fields = new Field[mapCheckBox.size()];

        mapCheckBox.keySet().toArray(fields);

        for (Field f : fields) {
            CheckBoxInfo value = mapCheckBox.get(f);
            for (int i = 0; i < value.mCheckBoxs.size(); i++) {
                value.mCheckBoxs.get(i).setEnabled(enable);
            }
        }
    }

    /**
     * valType 0 means the field holds a 1-based Integer index, 1 a Boolean for a two-button pair,
     * and 2 a String compared with the button texts. A null field value leaves the buttons
     * untouched.
     */
    private void setRadioButtonVal() {
        Field[] fields = new Field[mapRadioButton.size()];

        // 将key转换成数组
        mapRadioButton.keySet().toArray(fields);

        for (Field f : fields) {
            f.setAccessible(true); // 设置可访问
            try {
                Object val = f.get(mModelObj); // 获取 属性对应的值

                if (val == null) {
                    continue;
                }

                RadioButtonInfo value = mapRadioButton.get(f);
                switch (value.type) {
                    case 0:
                        // 值为从1开始的按钮序号
                        int index = (int) val;
                        if (index < 1 || index > value.mRadioButtons.size()){
                            break;
                        }
                        value.mRadioButtons.get(index - 1).setChecked(true);
                        break;
                    case 1:
                        boolean bVal = (boolean) val;
                        // At least two buttons are needed: true checks the first and unchecks the
                        // second, and false does the opposite. Any further buttons are ignored.
                        if (value.mRadioButtons.size() < 2) {
                            break;
                        }

                        if (bVal) {
                            value.mRadioButtons.get(0).setChecked(true);
                            value.mRadioButtons.get(1).setChecked(false);
                        } else {
                            value.mRadioButtons.get(1).setChecked(true);
                            value.mRadioButtons.get(0).setChecked(false);
                        }
                        break;
                    case 2:
                        String strVal = (String) val;
                        // Exact, case-sensitive text equality; every non-matching button is
                        // unchecked, so a value matching no text leaves all of them unchecked.
                        for (int i = 0; i < value.mRadioButtons.size(); i++) {
                            if (strVal.compareTo(value.mRadioButtons.get(i).getText().toString()) == 0) {
                                value.mRadioButtons.get(i).setChecked(true);
                            } else {
                                value.mRadioButtons.get(i).setChecked(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Same valType meanings as the radio case, applied to every bound box: an Integer 1 checks all
	 * boxes, 0 unchecks all, and any other number leaves them unchanged. A Boolean sets all of
	 * them alike.
	 */
	private void setCheckBoxVal() {
            Field[] fields = new Field[mapCheckBox.size()];

            mapCheckBox.keySet().toArray(fields);

            for (Field f : fields) {
                f.setAccessible(true); // 设置可访问
                try {
                    Object val = f.get(mModelObj); // 获取 属性对应的值

                    if (val == null) {
                        continue;
                    }

                    CheckBoxInfo value = mapCheckBox.get(f);
                    switch (value.type) {
                        case 0:
                            int indexs = (int) val;
                            for (int i = 0; i < value.mCheckBoxs.size(); i++) {
                                if (indexs == 0){
                                    value.mCheckBoxs.get(i).setChecked(false);
                                } else if (indexs == 1){
                                    value.mCheckBoxs.get(i).setChecked(true);
                                }
                            }
                            break;
                        case 1:
                            boolean bVal = (boolean) val;
                            for (int i = 0; i < value.mCheckBoxs.size(); i++) {
                                if (bVal){
                                    value.mCheckBoxs.get(i).setChecked(true);
                                } else {
                                    value.mCheckBoxs.get(i).setChecked(false);
                                }
                            }
                            break;
                        case 2:
                            String strVal = (String) val;
                            // Comma-separated labels, not trimmed: "A,C" with boxes A, B, C checks
                            // A and C and leaves B as it was, while "A, C" yields the token " C",
                            // which matches nothing.
                            String[] str = strVal.split(",");
                            for (int i = 0; i < value.mCheckBoxs.size(); i++) {
                                for (int j = 0; j < str.length; j++) {
                                    String tab = str[j];
                                    if(tab.equals(value.mCheckBoxs.get(i).getText().toString())){
                                        value.mCheckBoxs.get(i).setChecked(true);
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
		}
	
	/**
	 * Writes back only when some button is checked; with none checked the field keeps its previous
	 * value.
	 */
	private void getRadioButtonVal() {
		Field[] fields = new Field[mapRadioButton.size()];

		// 将key转换成数组
		mapRadioButton.keySet().toArray(fields);

		for (Field f : fields) {
			f.setAccessible(true); // 设置可访问
			try {
				RadioButtonInfo value = mapRadioButton.get(f);
                switch (value.type) {
                case 0:
                    for (int i = 0; i < value.mRadioButtons.size(); i++) {
                        if (value.mRadioButtons.get(i).isChecked()) {
                            // Stored as i + 1, giving the same 1-based index that
                            // setRadioButtonVal reads, counted over the buttons actually found.
                            f.set(mModelObj, i + 1);
                            break;
                        }
                    }
                    break;
                case 1:
                    if (value.mRadioButtons.size() < 2) {
                        break;
                    }

                    // Checking the first button wins; if neither of the first two is checked, the
                    // field is left unchanged.
                    if (value.mRadioButtons.get(0).isChecked()) {
                        f.set(mModelObj, true);
                    } else if (value.mRadioButtons.get(1).isChecked()) {
                        f.set(mModelObj, false);
                    }
                    break;
                case 2:
                    for (int i = 0; i < value.mRadioButtons.size(); i++) {
                        if (value.mRadioButtons.get(i).isChecked()) {
                            f.set(mModelObj, value.mRadioButtons.get(i).getText().toString());
                            break;
                        }
                    }
                    break;
                default:
                    break;
                }
			} catch (IllegalAccessException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

    private void getCheckBoxVal() {
        Field[] fields = new Field[mapCheckBox.size()];

        // 将key转换成数组
        mapCheckBox.keySet().toArray(fields);

        for (Field f : fields) {
            f.setAccessible(true); // 设置可访问
            try {
                CheckBoxInfo value = mapCheckBox.get(f);
                switch (value.type) {
                    case 0:
                        // Writes 1 or 0 once per box, in list order; with a single bound box the
                        // field gets that box's state.
                        for (int i = 0; i < value.mCheckBoxs.size(); i++) {
                            if (value.mCheckBoxs.get(i).isChecked()) {
                                f.set(mModelObj, 1);
                            }else {
                                f.set(mModelObj, 0);
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < value.mCheckBoxs.size(); i++) {
                            if (value.mCheckBoxs.get(i).isChecked()) {
                                f.set(mModelObj, true);
                            }else {
                                f.set(mModelObj, false);
                            }
                        }
                        break;
                    case 2:
                        // Joins the texts of checked boxes in list order with commas and drops the
                        // trailing comma: A and C checked gives "A,C," and then "A,C". With none
                        // checked the field gets "", the format setCheckBoxVal reads back.
                        StringBuffer sb = new StringBuffer();
                        try {
                            CheckBoxInfo info = mapCheckBox.get(f);
                            for (int j = 0; j < info.mCheckBoxs.size(); j++) {
                                if (info.mCheckBoxs.get(j).isChecked()) {
                                    sb.append(info.mCheckBoxs.get(j).getText().toString() + ",");
                                }
                            }
                            if (sb.length() > 1) {
                                sb = sb.deleteCharAt(sb.length() - 1);
                            }
                            f.set(mModelObj, sb.toString());
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

	private void setEditTextVal() {
		Field[] fields = new Field[mapEditText.size()];

		mapEditText.keySet().toArray(fields);

		for (Field f : fields) {
			f.setAccessible(true); // 设置可访问
			try {
				Object val = f.get(mModelObj); // 获取 属性对应的值

                // A null value clears the text, so text left from an earlier model does not stay
                // on screen.
                if (val != null) {
                    mapEditText.get(f).setText(val.toString());
                } else {
                    mapEditText.get(f).setText("");
                }
			} catch (IllegalAccessException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always writes a String, so the field must accept one. For an int field, for example,
	 * Field.set throws IllegalArgumentException, which is printed, and the field keeps its old
	 * value even though setEditTextVal displayed it.
	 */
	private void getEditTextVal() {
		Field[] fields = new Field[mapEditText.size()];

		mapEditText.keySet().toArray(fields);

		for (Field f : fields) {
			f.setAccessible(true); // 设置可访问
			try {
				f.set(mModelObj, mapEditText.get(f).getText().toString());
			} catch (IllegalAccessException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	private void setTextViewVal() {
        Field[] fields = new Field[mapTextView.size()];

        mapTextView.keySet().toArray(fields);

        for (Field f : fields) {
            f.setAccessible(true); // 设置可访问
            try {
                Object val = f.get(mModelObj); // 获取 属性对应的值

                if (val != null) {
                    mapTextView.get(f).setText(val.toString());
                } else {
                    mapTextView.get(f).setText("");
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Same String-only write-back as getEditTextVal, so read-only labels also overwrite their
	 * fields.
	 */
	private void getTextViewVal() {
        Field[] fields = new Field[mapTextView.size()];

        mapTextView.keySet().toArray(fields);

        for (Field f : fields) {
            f.setAccessible(true); // 设置可访问
            try {
                f.set(mModelObj, mapTextView.get(f).getText().toString());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * The annotation name is turned into an id by ResourceHelper. A missing view or a failed cast
	 * leaves the field unbound and returns false; initBindView ignores the result.
	 */
	private boolean bindTextView(Field f, View view) {
        TextViewID annotation = f.getAnnotation(TextViewID.class);// 获取注解信息

        if (annotation == null) {
            return false;
        }

        String value = annotation.name(); // 获取注解的值
        int id = mResourceHelper.getId(value);

        try {
            TextView view2 = (TextView) view.findViewById(id);
            if (view2 == null) {
                return false;
            }

            mapTextView.put(f, view2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
	
	/**
	 * Each name is resolved separately and names with no view are skipped; any View type is
	 * accepted because only setEnabled is used.
	 */
	private void bindEnableCtrls(Field f, View view) {
        EnableCtrlIDs annotation = f.getAnnotation(EnableCtrlIDs.class);// 获取注解信息

        if (annotation == null) {
            return ;
        }

        int viewsCount = annotation.name().length;
        for (int i = 0; i < viewsCount; i++) {
            View ctrlView = view.findViewById(mResourceHelper
                    .getId(annotation.name()[i]));
            if (ctrlView != null) {
                enableViews.add(ctrlView);
            }
        }
    }

	/**
	 * Same flow as bindTextView, but the view must be an EditText or the cast fails, and the field
	 * is then left unbound.
	 */
	private boolean bindEditText(Field f, View view) {
		EditTextID annotation = f.getAnnotation(EditTextID.class);// 获取注解信息

		if (annotation == null) {
			return false;
		}

		String value = annotation.name(); // 获取注解的值
		int id = mResourceHelper.getId(value);

		try {
			EditText view2 = (EditText) view.findViewById(id);
			if (view2 == null) {
				return false;
			}

			mapEditText.put(f, view2);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private boolean bindRadioButton(Field f, View view) {
		RadioButtonIDs annotation = f.getAnnotation(RadioButtonIDs.class);// 获取注解信息

		if (annotation == null) {
			return false;
		}

		String value[] = annotation.name(); // 获取注解的值

        try {
            List<RadioButton> tempList = new ArrayList<RadioButton>();

            // Buttons are kept in annotation order with missing ids skipped, so indexes count only
            // the buttons found: with names {a, b, c} and b absent, c becomes index 2 in valType
            // 0.
            for (int i = 0; i < value.length; i++) {
                RadioButton view2 = (RadioButton) view.findViewById(mResourceHelper.getId(value[i]));
                if (view2 == null) {
                    continue;
                }
                tempList.add(view2);
            }

            // Binds only when at least one button was found.
            if (tempList.size() == 0) {
                return false;
            }

            RadioButtonInfo info = new RadioButtonInfo();
            info.mRadioButtons = tempList;
            info.type = annotation.valType();
            
            mapRadioButton.put(f, info);
        } catch (Exception e) {
        e.printStackTrace();
        return false;
	    }
		
		return true;
    }
	
	private boolean bindCheckBox(Field f, View view) {
        CheckBoxIDs annotation = f.getAnnotation(CheckBoxIDs.class);// 获取注解信息

        if (annotation == null) {
            return false;
        }

        String value[] = annotation.name(); // 获取注解的值

        try {
            List<CheckBox> tempList = new ArrayList<CheckBox>();

            // Same order and skipping rules as bindRadioButton; the list order decides the order
            // of labels in the valType 2 string.
            for (int i = 0; i < value.length; i++) {
                CheckBox view2 = (CheckBox) view.findViewById(mResourceHelper.getId(value[i]));
                if (view2 == null) {
                    continue;
                }
                tempList.add(view2);
            }

            if (tempList.size() == 0) {
                return false;
            }

            CheckBoxInfo info = new CheckBoxInfo();
            info.mCheckBoxs = tempList;
            info.type = annotation.valType();
            
            mapCheckBox.put(f, info);
        } catch (Exception e) {
        e.printStackTrace();
        return false;
        }
        
        return true;
    }

    private void initBindView(Activity activity) {
        // The decor view is the root of the whole window, so ids are searched across the entire
        // activity.
        initBindView(activity.getWindow().getDecorView());
    }

    @SuppressLint("NewApi")
    private void initBindView(Fragment fragment) {
        // Searches the host activity's window rather than the fragment's own view, so an id shared
        // with another part of the screen may resolve outside this fragment.
        initBindView(fragment.getActivity().getWindow().getDecorView());
    }

}
