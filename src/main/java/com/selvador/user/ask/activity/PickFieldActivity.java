/*
 * Lets the user pick up to three question fields from a fixed list of fourteen titles and returns
 * them to the caller. initPickingData uses the "PICK" extra to split the titles into a picked list
 * and a picking list. initData binds each list to its TagListView. Tapping a tag moves it to the
 * other list and resets both views. The confirm action joins the picked titles with commas and
 * returns them under "FIELD" with RESULT_OK.
 */
package com.selvador.user.ask.activity;

import android.content.Intent;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.tagview.Tag;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.common.view.tagview.TagView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pick_field)
public class PickFieldActivity  extends BaseActivity {

    @ViewInject(R.id.viewAction)
    private ActionView mActionView;

    @ViewInject(R.id.tagview_picking)
    private TagListView mPickingTag;

    @ViewInject(R.id.tagview_picked)
    private TagListView mPickedTag;

    private ArrayList<Tag> mPickedTags = new ArrayList<Tag>();
    private ArrayList<Tag> mPickingTags = new ArrayList<Tag>();
    private final String[] testTag = {"近视手术", "医学验光配镜", "白内障", "青光眼", "斜弱视",
            "眼底病", "眼眶病", "眼整形", "眼肿瘤", "泪道疾病", "眼表病", "眼外伤", "葡萄膜炎", "其他"};

    @Override
    public void addAction() {
        addBackAction();
        setTitle("选择提问领域");
        initData();
    }

    public void initData(){
        initPickingData();
        mPickingTag.setTagViewBackgroundRes(R.drawable.tag_bg);
        mPickingTag.setTagViewTextColorRes(R.color.w5);
        mPickingTag.setTags(mPickingTags);
        mPickingTag.setOnTagClickListener(new TagListView.OnTagClickListener(){
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // The limit is read from the view. With three tags picked, size 3 > 2, so the tap
                // only shows a toast. With two picked, the tapped tag becomes the third.
                if (mPickedTag.getTags().size()>2) {
                    showToastText("提问最多选择三个领域");
                    return;
                }
                mPickingTags.remove(tag);
                mPickingTag.setTags(mPickingTags);
                mPickedTags.add(tag);
                mPickedTag.setTags(mPickedTags);
            }
        });

        mPickedTag.setTagViewBackgroundRes(R.drawable.tag2_bg);
        mPickedTag.setTagViewTextColorRes(R.color.w4);
        mPickedTag.setTags(mPickedTags);
        mPickedTag.setOnTagClickListener(new TagListView.OnTagClickListener(){
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // Removing a picked tag has no limit check. The tag returns to the end of the
                // picking list, not to its first place.
                mPickedTags.remove(tag);
                mPickedTag.setTags(mPickedTags);
                mPickingTags.add(tag);
                mPickingTag.setTags(mPickingTags);
            }
        });

        mActionView.setVisibility(View.VISIBLE);
        mActionView.updateView(1, "确定", null);
        mActionView.setClickable(true);
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Titles are joined in picked order with a comma and no spaces. For example,
                // picking 白内障 and then 青光眼 gives "白内障,青光眼".
                String category = "";
                for (Tag tag : mPickedTags) {
                    if (!category.equals("")) {
                        category += ",";
                    }
                    category += tag.getTitle();
                }
                // An empty string means nothing was picked. The activity then stays open and sets
                // no result.
                if (category.equals("")) {
                    ToastUtils.askToast(PickFieldActivity.this, "请选择您擅长的领域");
                    return;
                }
                // The launching intent is reused as the result, so any extras it came with go back
                // along with "FIELD".
                Intent intent = getIntent();
                setResult(RESULT_OK, intent.putExtra("FIELD", category));
                PickFieldActivity.this.finish();
            }
        });

    }


    private void initPickingData(){
        // "PICK" may be null or empty. In that case every title starts in the picking list.
        String pick = getIntent().getStringExtra("PICK");
        for (int i = 0; i < testTag.length; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(testTag[i]);
            // Matching is by substring, so a comma-joined value such as an earlier "FIELD" result
            // pre-selects each title it contains. This pre-selection does not go through the
            // three-tag check.
            if (pick != null && !pick.isEmpty() && pick.contains(testTag[i])) {
                mPickedTags.add(tag);
            } else {
                mPickingTags.add(tag);
            }
        }
    }

    /**
     * These hooks are left empty. This screen does all its work in addAction.
     */
    public void onClick(View view) {}
    public void call(int event, Object... params) { }
    protected boolean callBack(BaseResp resp) { return false; }
}
