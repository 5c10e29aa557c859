/*
 * Shows a font picker panel listing a bundled default font, fonts recorded in the database and
 * system fonts, in that order. init calls initUI, which builds the preferences store, fills the
 * list, inflates the panel and attaches a RecyclerView adapter bound to the same list. Tapping a
 * row with a path persists the choice, applies a Typeface through readerDynamicSDK, repaints the
 * reading area and rebinds the rows so the highlight follows the new choice. The back controls
 * report to the TypefaceListener with false. setReaderDynamicSDK and setTypefaceListener must be
 * called before the user interacts with the panel.
 */
package com.misaza.reader.popupnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.FontBean;
import com.misaza.lovelyreader.tre.bean.LocalTypeFace;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.util.Utils;
import com.misaza.reader.TypeFaceSharedPreferences;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.jalnoto.trecorelib.dialog.DialogHelper;
import com.jalnoto.trecorelib.dialog.TCAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class TypefacePopup  implements View.OnClickListener {
    public static final String ID = "TypefacePopup";
    /**
     * Receives selectedTypeface(false) when either back control is tapped.
     */
    private MenuPopup.TypefaceListener  mTypefaceListener;

    private RelativeLayout rl_menu_type_face;

    private ImageView iv_menu_type_face_back;

    private TextView tv_menu_type_face_back;
    private TextView tv_menu_type_face_add;

    private ImageView iv_menu_type_face_add;

    private RecyclerView rv_menu_type_face;
    /**
     * Filled by loadData with the default entry at index 0; the adapter reads this same list
     * object.
     */
    private List<LocalTypeFace> typefaceList;
    private TypeFaceAdapter mAdapter;


    private TextView tv_menu_type_face_tips;

    protected ConfigServiceSDK configServiceSDK;
    protected Activity activity;
    protected ReaderDynamicSDK readerDynamicSDK;

    protected ReaderPopupService readerPopupService;
    protected RelativeLayout relativeLayout;

    /**
     * Loaded from preferences in loadData and replaced by setTypeFace. The adapter highlights
     * every row whose path equals this entry's path.
     */
    private LocalTypeFace currentLocalTypeFace;
    private TypeFaceSharedPreferences typeFaceSharedPreferences;

    private AndroidAppService androidAppService;

    public TypefacePopup(ReaderPopupService readerPopupService) {
        // typefaceList is created in the constructor that both go through, so loadData always
        // finds it non-null.
        this("TypefacePopup", readerPopupService);
    }

    public TypefacePopup(String id, ReaderPopupService readerPopupService) {
        this.readerPopupService = readerPopupService;
        typefaceList = new ArrayList<>();
    }

    public void init(Activity activity, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        initUI(relativeLayout);
    }

    /**
     * The preferences store must exist before loadData, which reads the saved font from it.
     * Loading runs even when the menu container is missing.
     */
    public void initUI(RelativeLayout relativeLayout) {
        androidAppService = new AndroidAppService(activity);
        typeFaceSharedPreferences = new TypeFaceSharedPreferences(activity);
        loadData();
        RelativeLayout relativeLayoutMenuContent = relativeLayout.findViewById(R.id.rl_read_menu_content);
        if (relativeLayoutMenuContent != null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
           // The layout is attached to the container, so these lookups search inside the
           // container.
           final View windowContentView = layoutInflater.inflate(R.layout.hy_typeface_new, relativeLayoutMenuContent);
            rl_menu_type_face =windowContentView.findViewById(R.id.rl_menu_type_face);
            iv_menu_type_face_back=windowContentView.findViewById(R.id.iv_menu_type_face_back);
            tv_menu_type_face_back=windowContentView.findViewById(R.id.tv_menu_type_face_back);
          
            tv_menu_type_face_add = windowContentView.findViewById(R.id.tv_menu_type_face_add);

            iv_menu_type_face_add = windowContentView.findViewById(R.id.iv_menu_type_face_add);
           
            rv_menu_type_face = windowContentView.findViewById(R.id.rv_menu_type_face);
            tv_menu_type_face_tips = windowContentView.findViewById(R.id.tv_menu_type_face_tips);
            initListener();
            initTypeFaces();
            
        }

        if (typefaceList.size() == 0) {
            tv_menu_type_face_tips.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The adapter wraps typefaceList itself, not a copy, so rows are the loaded entries in load
     * order.
     */
    private void initTypeFaces() {
        mAdapter =  new TypeFaceAdapter(typefaceList);
        rv_menu_type_face.setLayoutManager(new LinearLayoutManager(activity));
        rv_menu_type_face.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LocalTypeFace typeFace = typefaceList.get(position);

                // An entry with an empty path is not applied; the dialog's confirm button only
                // closes it. The default entry and the system entries always have non-empty paths.
                if (TextUtils.isEmpty(typeFace.typeFacePath)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle("温馨提示")
                            .setMessage("字体文件未下载，请到书架下载")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .create();
                    alertDialog.show();
                    return;
                }


                setTypeFace(typeFace);
            }
        });

    }

    private void initListener() {
        iv_menu_type_face_back.setOnClickListener(this);
        tv_menu_type_face_back.setOnClickListener(this);
       tv_menu_type_face_add.setOnClickListener(this);

    }


    public void hide() {
        rl_menu_type_face.setVisibility(View.GONE);
    }

    /**
     * The rows are rebound so the highlight reflects the current font. The scroll target is
     * whatever index the adapter recorded the last time it bound a selected row.
     */
    public void show() {
        rl_menu_type_face.setVisibility(View.VISIBLE);
        rl_menu_type_face.bringToFront();
        mAdapter.notifyDataSetChanged();
        rv_menu_type_face.scrollToPosition(mAdapter.getSelectedIndex());
        
    }

    /**
     * Only the header icons and texts are themed here; row colors are read from the style each
     * time a row is bound.
     */
    public void updateTheme() {

        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();

        iv_menu_type_face_back.setImageDrawable(getDrawable("type_face_back"));
        iv_menu_type_face_add.setImageDrawable(getDrawable("type_face_search"));
        
        tv_menu_type_face_back.setTextColor(readerPageStyle.typefaceLeftTextColor.rgb());
        tv_menu_type_face_add.setTextColor(readerPageStyle.typefaceRightTextColor.rgb());
        
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the back icon and the back text report to the listener in the same way.
        if (id == R.id.iv_menu_type_face_back
                || id == R.id.tv_menu_type_face_back) {
            mTypefaceListener.selectedTypeface(false);

        } else if( id == R.id.tv_menu_type_face_add){
            // The dialog has only a confirm button, because the cancel text is empty, and neither
            // action does anything.
            DialogHelper.createTCAlertDialog(
                    activity,
                    "提示",
                    "请将字体文件添加到书架上，然后回到这里重新选择？",
                    "我知道了",
                    "",
                    false,
                    new TCAlertDialog.OnTCActionListener() {
                        @Override
                        public void onOkAction() {

                        }

                        @Override
                        public void onCancelAction() {
                        }
                    }
            ).show();
        }

    }
    /**
     * The name is mapped through readerPopupService to a style-specific resource. Bounds are set
     * to the drawable's minimum size before it is returned.
     */
    public Drawable getDrawable(String drawableName){
        String menuProgressDrawableName = readerPopupService.getResourceNameByStyle(drawableName);
        Drawable drawable = ContextCompat.getDrawable(activity, androidAppService.getDrawableResource(menuProgressDrawableName));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
       
    }




    public void setTypefaceListener(MenuPopup.TypefaceListener mTypefaceListener) {
        this.mTypefaceListener = mTypefaceListener;
    }

    /**
     * Entries are appended without clearing the list, in this order: default, database fonts, then
     * system fonts. The default entry carries the marker path "DefaultTypeFace" instead of a file
     * path, and setTypeFace recognizes that marker. A system entry's path is its name prefixed
     * with "/system/fonts/"; for example, "A.ttf" becomes "/system/fonts/A.ttf".
     */
    private void loadData() {
        LocalTypeFace defaultTypeFace = new LocalTypeFace();
        defaultTypeFace.typeFaceName = "思源宋体";
        defaultTypeFace.typeFacePath = "DefaultTypeFace";

        // The saved choice is read before the list is built; the adapter later compares against
        // its path.
        currentLocalTypeFace = typeFaceSharedPreferences.getCurrentLocalTypeFace();

        typefaceList.add(defaultTypeFace);
        //添加导入的typeface
        List<FontBean> fontBeanList = DBHelper.getFontBeanList();
        if (fontBeanList != null && fontBeanList.size() > 0) {
            for (int i = 0; i <fontBeanList.size() ; i++) {
                LocalTypeFace localTypeFace = new LocalTypeFace();
                localTypeFace.typeFaceName = fontBeanList.get(i).getFileName();
                localTypeFace.typeFacePath = fontBeanList.get(i).getFilePath();
                typefaceList.add(localTypeFace);
            }
        }
        //添加系统的typeface
        List<String> systemFontList = Utils.parseXMLWithPull(Utils.turnDocumentToString());
        if (systemFontList != null && systemFontList.size() > 0) {
            for (int i = 0; i < systemFontList.size(); i++) {
                LocalTypeFace localTypeFace = new LocalTypeFace();
                localTypeFace.typeFaceName = systemFontList.get(i);
                localTypeFace.typeFacePath = "/system/fonts/" + systemFontList.get(i);
                typefaceList.add(localTypeFace);
            }
        }
    }

    public LocalTypeFace getCurrentLocalTypeFace() {
        return currentLocalTypeFace;
    }

    /**
     * The choice is persisted before it is applied. The marker path, compared without regard to
     * case, loads the bundled asset font; any other path is loaded with Typeface.createFromFile.
     * repaintAll then redraws the reading area, and notifyDataSetChanged moves the highlight.
     */
    public void setTypeFace(LocalTypeFace localTypeFace) {
        currentLocalTypeFace = localTypeFace;
        typeFaceSharedPreferences.saveCurrentTypeFace(localTypeFace);
      
        if ("DefaultTypeFace".equalsIgnoreCase(localTypeFace.typeFacePath)) {
            TypefacePopup.setDefaultTypeFace(readerDynamicSDK,activity);
         
        } else {
            Typeface targetTypeFace = Typeface.createFromFile(currentLocalTypeFace.typeFacePath);
            readerDynamicSDK.getSDKCurrentTypeFaceManager().setCurrentTypeFace(targetTypeFace);
           
        }
        readerDynamicSDK.getSDKReadAreaManager().repaintAll();
        mAdapter.notifyDataSetChanged();
    }

  
    
 
    /**
     * This method is static, so it can apply the bundled font without a popup instance. It loads
     * the OTF from the app's assets into the SDK's current-typeface manager.
     */
    public static void setDefaultTypeFace(ReaderDynamicSDK readerDynamicSDK, Activity activity) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "SourceHanSerifCN-Regular.otf");
        readerDynamicSDK.getSDKCurrentTypeFaceManager().setCurrentTypeFace(typeface);
    }

    
    public void setConfigServiceSDK(ConfigServiceSDK configServiceSDK) {
        this.configServiceSDK = configServiceSDK;
    }

    public void setReaderDynamicSDK(ReaderDynamicSDK readerDynamicSDK) {
        this.readerDynamicSDK = readerDynamicSDK;
    }

    public class TypeFaceAdapter extends BaseQuickAdapter<LocalTypeFace, BaseViewHolder> {
        /**
         * Records the adapter position of the most recently bound row that matched the current
         * font. It starts at 0 and is left unchanged when a bind pass draws no matching row.
         */
        private int selectedIndex;
        public TypeFaceAdapter(@Nullable List<LocalTypeFace> data) {
            super(R.layout.hy_typeface_item_new, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LocalTypeFace item) {
            helper.setText(R.id.tv_type_face_name, item.typeFaceName);
            if (currentLocalTypeFace.typeFacePath.equals(item.typeFacePath)) {
                // The value passed to rgba is 39 when the style name is "1" and 100 for every
                // other style.
                helper.setBackgroundColor(R.id.rl_item_type_face,PageStyleService.getcurrentReaderStyle().typefaceItemBgColor.rgba( PageStyleService.getcurrentReaderStyle().styleName.equals("1")?39:100));
                helper.setImageDrawable(R.id.iv_type_face_icon,getDrawable("type_face_local_selected"));
                helper.setImageDrawable(R.id.iv_type_face_mark,getDrawable("type_face_local_right"));
                helper.setVisible(R.id.iv_type_face_mark, true);
                helper.setTextColor(R.id.tv_type_face_name, PageStyleService.getcurrentReaderStyle().typefaceItemSelectedColor.rgb());
                selectedIndex = helper.getAdapterPosition();
            } else {
                helper.setBackgroundColor(R.id.rl_item_type_face,PageStyleService.getcurrentReaderStyle().panelBackgroundColor.rgb());
                helper.setImageDrawable(R.id.iv_type_face_icon,getDrawable("type_face_local_unselected"));
                helper.setVisible(R.id.iv_type_face_mark, false);
                helper.setTextColor(R.id.tv_type_face_name, PageStyleService.getcurrentReaderStyle().typefaceItemTextColor.rgb());
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }
}
