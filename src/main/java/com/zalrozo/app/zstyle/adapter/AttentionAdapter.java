/*
 * Binds a list of UserDyncModel feed entries to rows of the item_attention layout and handles taps
 * on those rows. getView reuses or inflates a row and stores the entry in the AttentionHold's data
 * field. It then fills an optional operator strip, the author header, the follow and like icons,
 * the title and text, an image grid sized by initLattice9 and filled by initLattice9Item, and up
 * to two styled comment previews. Each entry's type string falls into one of three groups,
 * 201–203, 301–303 or 101, and that group steers the grid, the screens opened on tap and the like
 * request sent. Request callbacks update the model first and change the row's views only while the
 * hold still shows that same entry.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityComment;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.fragment.FragmentGridHomeWorks;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CollarGoldActivity;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.model.UserDyncModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;

import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * mList and activity are not declared here; they come from SanBoxAdapter and are set by the super
 * constructor call.
 */
public class AttentionAdapter extends SanBoxAdapter
{
    /**
     * Usable row width in pixels, computed once in the constructor and read only by initLattice9
     * to set the image grid height.
     */
    private int width;

    public AttentionAdapter(Activity activity, List list)
    {
        super(activity, list);

        WindowManager wm = activity.getWindowManager();
        // The display width is read a single time, so a later rotation or resize does not change
        // grid heights for this adapter instance. Example: a 1080 px display, with dip2px turning
        // 20 dp into 60 px, gives a width of 1020.
        width = wm.getDefaultDisplay().getWidth() - Utils.dip2px(activity, 20);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        // The cast assumes every list element is a UserDyncModel; any other element type throws
        // ClassCastException here.
        final UserDyncModel userDync = (UserDyncModel) mList.get(position);
        final AttentionHold hold;

        // View recycling: a null convertView inflates item_attention and injects the annotated
        // fields of a new AttentionHold, otherwise the hold kept in the tag is reused. Because
        // rows are reused, every branch below has to set each visibility, text and icon it relies
        // on, or the previous entry's state stays on screen.
        if (v == null)
        {
            hold = new AttentionHold();
            v = View.inflate(activity, R.layout.item_attention, null);
            SanBoxViewUtils.inject(hold, v);
            v.setTag(hold);
        }
        else
        {
            hold = (AttentionHold) v.getTag();
        }

        // Rebinding data on every call keeps the click handlers and request callbacks pointed at
        // the entry this row shows now; the callbacks compare against it to tell whether the row
        // has since been recycled.
        hold.data = userDync;

        // The operator strip and its divider line show only when an operator uid is present and
        // non-zero. The null test comes first so the zero comparison never unboxes a null value.
        if ((userDync.getOpUid() == null) || (userDync.getOpUid() == 0))
        {
            hold.rl_op.setVisibility(View.GONE);
            hold.v_line_op.setVisibility(View.GONE);
        }
        else
        {
            hold.rl_op.setVisibility(View.VISIBLE);
            hold.v_line_op.setVisibility(View.VISIBLE);
            hold.tv_opnickname.setText(userDync.getOpNickname());
            // The operator's head image URL gets the "!_s64" suffix appended before loading, while
            // the author's head further down uses "!_s128".
            Utils.loadImageHead(userDync.getOpHeadimgurl() + "!_s64",
                hold.iv_opheadimgurl, activity, 30);

            // Expert status is the string "1"; any other value hides the operator's mark.
            if (userDync.getOpExpert().equals("1"))
            {
                hold.iv_mark.setVisibility(View.VISIBLE);
            }
            else
            {
                hold.iv_mark.setVisibility(View.GONE);
            }

            // The type is matched with String.contains against the comma-joined list text.
            // Example: type "302" is found in "202,302", so the label reads 评论过; types 203 and 303
            // take the 赞过 label instead.
            if ("202,302".contains(userDync.getType()))
            {
                hold.tv_type.setText("评论过");
            }
            else if ("203,303".contains(userDync.getType()))
            {
                hold.tv_type.setText("赞过");
            }
            else
            {
                // Any other type hides the strip again even when an operator uid is set, so an
                // operator alone is not enough to show it.
                hold.rl_op.setVisibility(View.GONE);
                hold.v_line_op.setVisibility(View.GONE);
            }
        }

        // The follow button is hidden on entries whose uid equals the stored user id, so users
        // never see a follow button on their own entries.
        if (SharedPreferenceUtils.getUserId(activity).equals(
            userDync.getUid()))
        {
            hold.iv_attention.setVisibility(View.GONE);
        }
        else
        {
            hold.iv_attention.setVisibility(View.VISIBLE);
        }

        Utils.loadImageHead(userDync.getHeadimgurl() + "!_s128",
            hold.iv_head, activity, 30);
        hold.tv_nickname.setText(userDync.getNickname());
        hold.tv_create_time.setText(userDync.getCreateTime());

        // Expert authors get a fixed ARGB name color and the mark. Everyone else gets the
        // 0xDD000000 color, which has to be reset here because the row may have been recycled from
        // an expert entry.
        if (userDync.getExpert().equals("1"))
        {
            hold.tv_nickname.setTextColor(0XFFFF3300);
            hold.iv_uer_mark.setVisibility(View.VISIBLE);
        }
        else
        {
            hold.tv_nickname.setTextColor(0XDD000000);
            hold.iv_uer_mark.setVisibility(View.GONE);
        }

        // isAttention 0 means not followed. Any non-zero value shows the followed icon.
        if (userDync.getIsAttention() == 0)
        {
            hold.iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
        }
        else
        {
            hold.iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
        }

        // Course group: the title puts a non-empty title inside 《》 after a fixed prefix, the text
        // shows the intro, and the grid runs in mode 2, which shows the cover plus up to two step
        // images.
        if ("201,202,203".contains(userDync.getType()))
        {
            // Null and empty titles both fall back to the bare prefix.
            if ((userDync.getTitle() == null) || TextUtils.isEmpty(userDync.getTitle()))
            {
                hold.tv_title.setText("发布了教程");
            }
            else
            {
                hold.tv_title.setText("发布了教程《" + userDync.getTitle() + "》");
            }

            hold.tv_content.setText(userDync.getIntro());
            hold.layout_lattice9.setVisibility(View.VISIBLE);
            initLattice9(hold, userDync, 2);
        }
        else if ("301,302,303".contains(userDync.getType()))
        {
            if ((userDync.getTitle() == null) || TextUtils.isEmpty(userDync.getTitle()))
            {
                hold.tv_title.setText("发布了作品");
            }
            else
            {
                hold.tv_title.setText("发布了作品《" + userDync.getTitle() + "》");
            }

            hold.tv_content.setText(userDync.getIntro());
            hold.layout_lattice9.setVisibility(View.VISIBLE);
            initLattice9(hold, userDync, 3);
        }
        else if ("101".contains(userDync.getType()))
        {
            hold.tv_title.setText("每日签到");
            hold.tv_content.setText(userDync.getContent());
            hold.layout_lattice9.setVisibility(View.GONE);
        }

        // isLike 0 shows the not-liked icon; any other value shows the liked icon.
        if (userDync.getIsLike() == 0)
        {
            hold.iv_like.setBackgroundResource(R.drawable.view_icon_weizan);
        }
        else
        {
            hold.iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
        }

        // Only the results list is null-checked, so getUsercomments() itself must not return null.
        // A null or empty list shows a zero count and hides both preview lines.
        if ((userDync.getUsercomments().getResults() != null)
            && (userDync.getUsercomments().getResults().size() > 0))
        {
            List<CommentModel> comments = userDync.getUsercomments()
                                                  .getResults();
            // The count label uses the full list size, but at most two previews are drawn.
            // Example: 5 comments give a label with 5 and previews of comments 0 and 1.
            hold.tv_comment_num.setText("查看所有" + comments.size() + "条评论>>");

            // Two or more comments: the first two fill the two preview lines in list order.
            if ((comments.size() > 2) || (comments.size() == 2))
            {
                CommentModel comment1 = comments.get(0);
                CommentModel comment2 = comments.get(1);
                hold.tv_comment_content1.setVisibility(View.VISIBLE);
                hold.tv_comment_content2.setVisibility(View.VISIBLE);

                // A comment with no reply target is shown as nickname, colon, content, and only
                // the content is grayed. Example: nickname "Ann" and content "hi" give "Ann:hi",
                // start 3 + 1 = 4 and end 4 + 2 = 6, so the span covers "hi".
                if ((comment1.getOnickname() == null)
                    || TextUtils.isEmpty(comment1.getOnickname()))
                {
                    hold.tv_comment_content1.setText(comment1.getNickname()
                            + ":" + comment1.getContent());
                    // addForeColorSpan takes no view, so init has to bind the shared
                    // TextStyleUtils instance to this TextView first. It runs after setText, so
                    // the offsets refer to the text just set.
                    TextStyleUtils tsu = TextStyleUtils.getInstance();
                    tsu.init(hold.tv_comment_content1);

                    int start = comment1.getNickname().length() + 1;
                    int end = start + comment1.getContent().length();
                    tsu.addForeColorSpan(0XFF999999, start, end);
                }
                else
                {
                    // A reply is shown as nickname, the two-character 回复 marker, target nickname,
                    // colon, content. The marker is green and the content gray. Example: "Ann",
                    // "Bob", "hi" give start1 3 and end1 5 for the marker, then start2 3 + 3 + 3 =
                    // 9 and end2 11 for "hi"; the +3 skips the two marker characters and the
                    // colon.
                    hold.tv_comment_content1.setText(comment1.getNickname()
                            + "回复" + comment1.getOnickname() + ":"
                            + comment1.getContent());
                    TextStyleUtils tsu = TextStyleUtils.getInstance();
                    tsu.init(hold.tv_comment_content1);

                    int start1 = comment1.getNickname().length();
                    int end1 = start1 + 2;
                    int start2 = comment1.getNickname().length()
                            + comment1.getOnickname().length() + 3;
                    int end2 = start2 + comment1.getContent().length();
                    tsu.addForeColorSpan(0XFF72CBA4, start1, end1);
                    tsu.addForeColorSpan(0XFF999999, start2, end2);
                }

                // The second preview uses the same layout and the same span offset rules as the
                // first.
                if ((comment2.getOnickname() == null)
                    || TextUtils.isEmpty(comment2.getOnickname()))
                {
                    hold.tv_comment_content2.setText(comment2.getNickname()
                            + ":" + comment2.getContent());
                    TextStyleUtils tsu = TextStyleUtils.getInstance();
                    tsu.init(hold.tv_comment_content2);

                    int start = comment2.getNickname().length() + 1;
                    int end = start + comment2.getContent().length();
                    tsu.addForeColorSpan(0XFF999999, start, end);
                }
                else
                {
                    hold.tv_comment_content2.setText(comment2.getNickname()
                            + "回复" + comment2.getOnickname() + ":"
                            + comment2.getContent());
                    TextStyleUtils tsu = TextStyleUtils.getInstance();
                    tsu.init(hold.tv_comment_content2);

                    int start1 = comment2.getNickname().length();
                    int end1 = start1 + 2;
                    tsu.addForeColorSpan(0XFF72CBA4, start1, end1);
                    int start2 = comment2.getNickname().length()
                            + comment2.getOnickname().length() + 3;
                    int end2 = start2 + comment2.getContent().length();
                    tsu.addForeColorSpan(0XFF999999, start2, end2);
                }
            }
            else if (comments.size() == 1)
            {
                CommentModel comment1 = comments.get(0);

                if ((comment1.getOnickname() == null)
                    || TextUtils.isEmpty(comment1.getOnickname()))
                {
                    hold.tv_comment_content1.setText(comment1.getNickname()
                            + ":" + comment1.getContent());
                    TextStyleUtils tsu = TextStyleUtils.getInstance();
                    tsu.init(hold.tv_comment_content1);

                    int start = comment1.getNickname().length() + 1;
                    int end = start + comment1.getContent().length();
                    tsu.addForeColorSpan(0XFF999999, start, end);
                }
                else
                {
                    hold.tv_comment_content1.setText(comment1.getNickname()
                            + "回复" + comment1.getOnickname() + ":"
                            + comment1.getContent());
                    TextStyleUtils tsu = TextStyleUtils.getInstance();
                    tsu.init(hold.tv_comment_content1);

                    int start1 = comment1.getNickname().length();
                    int end1 = start1 + 2;
                    int start2 = comment1.getNickname().length()
                            + comment1.getOnickname().length() + 3;
                    int end2 = start2 + comment1.getContent().length();
                    tsu.addForeColorSpan(0XFF72CBA4, start1, end1);
                    tsu.addForeColorSpan(0XFF999999, start2, end2);
                }

                hold.tv_comment_content1.setVisibility(View.VISIBLE);
                hold.tv_comment_content2.setVisibility(View.GONE);
            }
        }
        else
        {
            // The zero count label is set explicitly, because a recycled row would otherwise still
            // show the previous entry's count.
            hold.tv_comment_num.setText("查看所有0条评论>>");
            hold.tv_comment_content1.setVisibility(View.GONE);
            hold.tv_comment_content2.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Shows one, two or three grid rows and sets the grid height, then fills the cells. Mode 2
     * always uses one row; any other mode takes its row count from the extra image list. size is
     * the cell capacity (3, 6 or 9), and the height is width / 9 * size, about one third of the
     * width per row.
     */
    private void initLattice9(AttentionHold hold, UserDyncModel userDync,
        int type)
    {
        int size = 3;

        if (type == 2)
        {
            size = 3;
            hold.ll_line1.setVisibility(View.VISIBLE);
            hold.ll_line2.setVisibility(View.GONE);
            hold.ll_line3.setVisibility(View.GONE);
        }
        else
        {
            // Row count by number of extra images: none to two give 1 row, three to five give 2
            // rows, six or more give 3 rows.
            String[] urls = parseOtherimg(userDync.getOtherimg());

            // A missing or empty extra image field comes back from parseOtherimg as null and gets
            // one row, the same as a short list.
            if (urls == null)
            {
                size = 3;
                hold.ll_line1.setVisibility(View.VISIBLE);
                hold.ll_line2.setVisibility(View.GONE);
                hold.ll_line3.setVisibility(View.GONE);
            }
            else if (urls.length < 3)
            {
                size = 3;
                hold.ll_line1.setVisibility(View.VISIBLE);
                hold.ll_line2.setVisibility(View.GONE);
                hold.ll_line3.setVisibility(View.GONE);
            }
            else if (urls.length < 6)
            {
                size = 6;
                hold.ll_line1.setVisibility(View.VISIBLE);
                hold.ll_line2.setVisibility(View.VISIBLE);
                hold.ll_line3.setVisibility(View.GONE);
            }
            else
            {
                size = 9;
                hold.ll_line1.setVisibility(View.VISIBLE);
                hold.ll_line2.setVisibility(View.VISIBLE);
                hold.ll_line3.setVisibility(View.VISIBLE);
            }
        }

        // The cast requires layout_lattice9 to sit directly in a RelativeLayout in item_attention;
        // any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.layout_lattice9.getLayoutParams();
        // Integer division comes before the multiplication. Example: width 1020 gives 1020 / 9 =
        // 113, so sizes 3, 6 and 9 give 339, 678 and 1017 px rather than exact thirds.
        lp.height = width / 9 * size;
        hold.layout_lattice9.setLayoutParams(lp);

        // Cells are filled after the height is set. initLattice9Item parses the extra image field
        // again instead of receiving the array, so both methods must keep the same thresholds for
        // rows and cells to agree.
        initLattice9Item(hold, userDync, type);
    }

    /**
     * Decides how many cells show images and loads them. Cell 1 always gets the entry's main
     * image; later cells get step images in mode 2 or extra images in any other mode. Unused cells
     * in the shown rows are set INVISIBLE rather than GONE, so they keep their space and the
     * visible cells keep their size and position.
     */
    private void initLattice9Item(AttentionHold hold,
        UserDyncModel userDync, int type)
    {
        // 当 type == 2 是课程
        if (type == 2)
        {
            // 有步骤图片
            if (userDync.getSteps() != null)
            {
                int num;

                // num counts the cover plus at most two step images. Example: 0 steps give 1, 1
                // step gives 2 (cover, step 0), and 5 steps are capped at 3 (cover, steps 0 and
                // 1).
                if (userDync.getSteps().size() < 3)
                {
                    num = userDync.getSteps().size() + 1;
                }
                else
                {
                    num = 3;
                }

                switch (num)
                {
                case 1:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.INVISIBLE);
                    hold.iv_photo3.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);

                    break;

                case 2:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(userDync.getSteps().get(0).getImgurl(),
                        hold.iv_photo2, 320);

                    break;

                case 3:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(userDync.getSteps().get(0).getImgurl(),
                        hold.iv_photo2, 320);
                    Utils.loadImageAll(userDync.getSteps().get(1).getImgurl(),
                        hold.iv_photo3, 320);

                    break;
                }
            }
            else
            {
                // With no step list, only the cover cell shows.
                hold.iv_photo1.setVisibility(View.VISIBLE);
                hold.iv_photo2.setVisibility(View.INVISIBLE);
                hold.iv_photo3.setVisibility(View.INVISIBLE);

                Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                    320);
            }
        }
        else
        {
            // All three bounded branches compute the same value, so num is the extra image count
            // plus one for the cover, capped at 9. Example: 4 extra images give num 5, filling
            // photo1 to photo5 and hiding photo6; 12 extra images give 9, which uses urls[0] to
            // urls[7] and drops the rest.
            String[] urls = parseOtherimg(userDync.getOtherimg());
            int num;

            if (urls != null)
            {
                if (urls.length < 3)
                {
                    num = urls.length + 1;
                }
                else if (urls.length < 6)
                {
                    num = urls.length + 1;
                }
                else if (urls.length < 9)
                {
                    num = urls.length + 1;
                }
                else
                {
                    num = 9;
                }

                // Each case sets visibility for cells 1–3, 1–6 or 1–9, matching the 1, 2 or 3 rows
                // initLattice9 showed for the same count. It then loads the cover into photo1 and
                // urls[i] into photo i+2.
                switch (num)
                {
                case 1:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.INVISIBLE);
                    hold.iv_photo3.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);

                    break;

                case 2:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);

                    break;

                case 3:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);

                    break;

                case 4:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);
                    hold.iv_photo4.setVisibility(View.VISIBLE);
                    hold.iv_photo5.setVisibility(View.INVISIBLE);
                    hold.iv_photo6.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);
                    Utils.loadImageAll(urls[2], hold.iv_photo4, 320);

                    break;

                case 5:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);
                    hold.iv_photo4.setVisibility(View.VISIBLE);
                    hold.iv_photo5.setVisibility(View.VISIBLE);
                    hold.iv_photo6.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);
                    Utils.loadImageAll(urls[2], hold.iv_photo4, 320);
                    Utils.loadImageAll(urls[3], hold.iv_photo5, 320);

                    break;

                case 6:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);
                    hold.iv_photo4.setVisibility(View.VISIBLE);
                    hold.iv_photo5.setVisibility(View.VISIBLE);
                    hold.iv_photo6.setVisibility(View.VISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);
                    Utils.loadImageAll(urls[2], hold.iv_photo4, 320);
                    Utils.loadImageAll(urls[3], hold.iv_photo5, 320);
                    Utils.loadImageAll(urls[4], hold.iv_photo6, 320);

                    break;

                case 7:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);
                    hold.iv_photo4.setVisibility(View.VISIBLE);
                    hold.iv_photo5.setVisibility(View.VISIBLE);
                    hold.iv_photo6.setVisibility(View.VISIBLE);
                    hold.iv_photo7.setVisibility(View.VISIBLE);
                    hold.iv_photo8.setVisibility(View.INVISIBLE);
                    hold.iv_photo9.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);
                    Utils.loadImageAll(urls[2], hold.iv_photo4, 320);
                    Utils.loadImageAll(urls[3], hold.iv_photo5, 320);
                    Utils.loadImageAll(urls[4], hold.iv_photo6, 320);
                    Utils.loadImageAll(urls[5], hold.iv_photo7, 320);

                    break;

                case 8:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);
                    hold.iv_photo4.setVisibility(View.VISIBLE);
                    hold.iv_photo5.setVisibility(View.VISIBLE);
                    hold.iv_photo6.setVisibility(View.VISIBLE);
                    hold.iv_photo7.setVisibility(View.VISIBLE);
                    hold.iv_photo8.setVisibility(View.VISIBLE);
                    hold.iv_photo9.setVisibility(View.INVISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);
                    Utils.loadImageAll(urls[2], hold.iv_photo4, 320);
                    Utils.loadImageAll(urls[3], hold.iv_photo5, 320);
                    Utils.loadImageAll(urls[4], hold.iv_photo6, 320);
                    Utils.loadImageAll(urls[5], hold.iv_photo7, 320);
                    Utils.loadImageAll(urls[6], hold.iv_photo8, 320);

                    break;

                case 9:
                    hold.iv_photo1.setVisibility(View.VISIBLE);
                    hold.iv_photo2.setVisibility(View.VISIBLE);
                    hold.iv_photo3.setVisibility(View.VISIBLE);
                    hold.iv_photo4.setVisibility(View.VISIBLE);
                    hold.iv_photo5.setVisibility(View.VISIBLE);
                    hold.iv_photo6.setVisibility(View.VISIBLE);
                    hold.iv_photo7.setVisibility(View.VISIBLE);
                    hold.iv_photo8.setVisibility(View.VISIBLE);
                    hold.iv_photo9.setVisibility(View.VISIBLE);

                    Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                        320);
                    Utils.loadImageAll(urls[0], hold.iv_photo2, 320);
                    Utils.loadImageAll(urls[1], hold.iv_photo3, 320);
                    Utils.loadImageAll(urls[2], hold.iv_photo4, 320);
                    Utils.loadImageAll(urls[3], hold.iv_photo5, 320);
                    Utils.loadImageAll(urls[4], hold.iv_photo6, 320);
                    Utils.loadImageAll(urls[5], hold.iv_photo7, 320);
                    Utils.loadImageAll(urls[6], hold.iv_photo8, 320);
                    Utils.loadImageAll(urls[7], hold.iv_photo9, 320);

                    break;
                }
            }
            else
            {
                // No extra images: only the cover shows.
                hold.iv_photo1.setVisibility(View.VISIBLE);
                hold.iv_photo2.setVisibility(View.INVISIBLE);
                hold.iv_photo3.setVisibility(View.INVISIBLE);

                Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1,
                    320);
            }
        }
    }

    /**
     * Splits the semicolon-separated extra image field. Null or empty input returns null, which
     * both callers treat as having no extra images, and a value with no ';' becomes a one-element
     * array. String.split drops trailing empty strings, so "a;b;" gives ["a", "b"], while "a;;b"
     * keeps an empty middle entry.
     */
    private String[] parseOtherimg(String otherimg)
    {
        if ((otherimg == null) || TextUtils.isEmpty(otherimg))
        {
            return null;
        }

        if (otherimg.contains(";"))
        {
            return otherimg.split(";");
        }
        else
        {
            return new String[]
                {
                    otherimg
                };
        }
    }

    public class AttentionHold extends SanBoxHold
    {
        @SanBoxViewInject(R.id.rl_op)
        RelativeLayout rl_op;
        @SanBoxViewInject(R.id.v_line_op)
        View v_line_op;
        @SanBoxViewInject(R.id.iv_opheadimgurl)
        ImageView iv_opheadimgurl;
        @SanBoxViewInject(R.id.tv_opnickname)
        TextView tv_opnickname;
        @SanBoxViewInject(R.id.tv_type)
        TextView tv_type;
        @SanBoxViewInject(R.id.tv_title)
        TextView tv_title;
        @SanBoxViewInject(R.id.tv_content)
        TextView tv_content;
        @SanBoxViewInject(R.id.iv_mark)
        ImageView iv_mark;
        @SanBoxViewInject(R.id.iv_attention)
        ImageView iv_attention;
        @SanBoxViewInject(R.id.iv_head)
        ImageView iv_head;
        @SanBoxViewInject(R.id.tv_nickname)
        TextView tv_nickname;
        @SanBoxViewInject(R.id.tv_create_time)
        TextView tv_create_time;
        @SanBoxViewInject(R.id.iv_uer_mark)
        ImageView iv_uer_mark;
        @SanBoxViewInject(R.id.ll_line1)
        LinearLayout ll_line1;
        @SanBoxViewInject(R.id.ll_line2)
        LinearLayout ll_line2;
        @SanBoxViewInject(R.id.ll_line3)
        LinearLayout ll_line3;
        @SanBoxViewInject(R.id.iv_photo1)
        ImageView iv_photo1;
        @SanBoxViewInject(R.id.iv_photo2)
        ImageView iv_photo2;
        @SanBoxViewInject(R.id.iv_photo3)
        ImageView iv_photo3;
        @SanBoxViewInject(R.id.iv_photo4)
        ImageView iv_photo4;
        @SanBoxViewInject(R.id.iv_photo5)
        ImageView iv_photo5;
        @SanBoxViewInject(R.id.iv_photo6)
        ImageView iv_photo6;
        @SanBoxViewInject(R.id.iv_photo7)
        ImageView iv_photo7;
        @SanBoxViewInject(R.id.iv_photo8)
        ImageView iv_photo8;
        @SanBoxViewInject(R.id.iv_photo9)
        ImageView iv_photo9;
        @SanBoxViewInject(R.id.layout_lattice9)
        LinearLayout layout_lattice9;
        @SanBoxViewInject(R.id.iv_like)
        ImageView iv_like;
        @SanBoxViewInject(R.id.iv_comment)
        ImageView iv_comment;
        @SanBoxViewInject(R.id.tv_comment_num)
        public TextView tv_comment_num;
        @SanBoxViewInject(R.id.tv_comment_content1)
        public TextView tv_comment_content1;
        @SanBoxViewInject(R.id.tv_comment_content2)
        public TextView tv_comment_content2;

        /**
         * Not followed: the follow request is sent at once. Already followed: a confirmation
         * dialog is shown first, and only its neutral button sends the cancel request.
         */
        @SanBoxOnClick(R.id.iv_attention)
        public void iv_attention(final View v)
        {
            final UserDyncModel userDync = (UserDyncModel) data;

            if (userDync.getIsAttention() == 0)
            {
                reqAttention(userDync);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("是否取消关注....");
                builder.setNeutralButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                            int which)
                        {
                            reqCencleAttention(userDync);
                        }
                    });
                // The positive button has no listener, so it only closes the dialog and changes
                // nothing.
                builder.setPositiveButton("取消", null);

                AlertDialog dialog = builder.create();
                // Touching outside the dialog does not dismiss it, so the user has to press a
                // button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        @SanBoxOnClick(R.id.iv_like)
        public void iv_like(View v)
        {
            reqLike();
        }

        /**
         * Maps the type group to code 2 (201–203), 3 (301–303) or 1 (101), or 0 if nothing
         * matches. It then passes the entry id, that code and this hold to the first attached
         * FragmentGridHomeWorks. This numbering differs from the type extra that enterCommet sends
         * to ActivityComment.
         */
        @SanBoxOnClick(R.id.iv_comment)
        public void iv_comment(View v)
        {
            UserDyncModel userDync = (UserDyncModel) data;
            int type = 0;

            if ("201,202,203".contains(userDync.getType()))
            {
                type = 2;
            }
            else if ("301,302,303".contains(userDync.getType()))
            {
                type = 3;
            }
            else if ("101".contains(userDync.getType()))
            {
                type = 1;
            }

            // The host activity must be an ActivityHomePageFragment or this cast throws. If no
            // FragmentGridHomeWorks is attached, the loop finds nothing and the tap has no effect.
            List<Fragment> fragments = ((ActivityHomePageFragment) activity).getSupportFragmentManager()
                                                                             .getFragments();

            for (Fragment f : fragments)
            {
                if (f instanceof FragmentGridHomeWorks)
                {
                    ((FragmentGridHomeWorks) f).hideOpenEdit(userDync.getId(),
                        type, this);

                    break;
                }
            }
        }

        /**
         * The count label and both preview lines all open the same comment screen through
         * enterCommet.
         */
        @SanBoxOnClick(R.id.tv_comment_num)
        public void tv_comment_num(View v)
        {
            enterCommet();
        }

        @SanBoxOnClick(R.id.tv_comment_content1)
        public void tv_comment_content1(View v)
        {
            enterCommet();
        }

        @SanBoxOnClick(R.id.tv_comment_content2)
        public void tv_comment_content2(View v)
        {
            enterCommet();
        }

        /**
         * Opens the author's details by uid, while the rl_op handler below opens the operator's
         * details by opUid.
         */
        @SanBoxOnClick(R.id.iv_head)
        public void iv_head(View v)
        {
            final UserDyncModel userDync = (UserDyncModel) data;

            Intent intent = new Intent(activity,
                    ActivityStickUserDetails.class);
            intent.putExtra("uid", userDync.getUid());
            activity.startActivity(intent);
        }

        @SanBoxOnClick(R.id.rl_op)
        public void rl_op(View v)
        {
            final UserDyncModel userDync = (UserDyncModel) data;

            Intent intent = new Intent(activity,
                    ActivityStickUserDetails.class);
            intent.putExtra("uid", userDync.getOpUid());
            activity.startActivity(intent);
        }

        /**
         * Title, text and grid all route through enterCourseOrHomeworkOrGold, so these three taps
         * always open the same screen for a given entry.
         */
        @SanBoxOnClick(R.id.tv_title)
        public void tv_title(View v)
        {
            enterCourseOrHomeworkOrGold();
        }

        @SanBoxOnClick(R.id.tv_content)
        public void tv_content(View v)
        {
            enterCourseOrHomeworkOrGold();
        }

        @SanBoxOnClick(R.id.layout_lattice9)
        public void layout_lattice9(View v)
        {
            enterCourseOrHomeworkOrGold();
        }

        /**
         * Opens ActivityComment with a type extra and an id extra whose key depends on the group:
         * 2 with homeworkId, 1 with courseId, 3 with userSignId. A type outside the three groups
         * opens nothing.
         */
        private void enterCommet()
        {
            UserDyncModel userDync = (UserDyncModel) data;

            if ("301,302,303".contains(userDync.getType()))
            {
                Intent intent = new Intent(activity, ActivityComment.class);
                intent.putExtra("type", 2);
                intent.putExtra("homeworkId", userDync.getId());
                activity.startActivity(intent);
            }
            else if ("201,202,203".contains(userDync.getType()))
            {
                Intent intent = new Intent(activity, ActivityComment.class);
                intent.putExtra("type", 1);
                intent.putExtra("courseId", userDync.getId());
                activity.startActivity(intent);
            }
            else if ("101".contains(userDync.getType()))
            {
                Intent intent = new Intent(activity, ActivityComment.class);
                intent.putExtra("type", 3);
                intent.putExtra("userSignId", userDync.getId());
                activity.startActivity(intent);
            }
        }

        /**
         * Homework entries open their detail by homeworkId and course entries by courseId. Sign-in
         * entries open CollarGoldActivity with no extras, and any other type does nothing.
         */
        private void enterCourseOrHomeworkOrGold()
        {
            UserDyncModel userDync = (UserDyncModel) data;

            if ("301,302,303".contains(userDync.getType()))
            {
                Intent intent = new Intent(activity,
                        ActivityHomeWorkDetail.class);
                intent.putExtra("homeworkId", userDync.getId());
                activity.startActivity(intent);
            }
            else if ("201,202,203".contains(userDync.getType()))
            {
                Intent intent = new Intent(activity,
                        ActivityCourseDetails.class);
                intent.putExtra("courseId", userDync.getId());
                activity.startActivity(intent);
            }
            else if ("101".contains(userDync.getType()))
            {
                Intent intent = new Intent(activity,
                        CollarGoldActivity.class);
                activity.startActivity(intent);
            }
        }

        /**
         * Sends the like request that matches the entry's group, whatever its current isLike
         * value. An unmatched type sends nothing.
         */
        private void reqLike()
        {
            UserDyncModel userDync = (UserDyncModel) data;

            if ("301,302,303".contains(userDync.getType()))
            {
                reqLikeHomeWork(userDync);
            }
            else if ("201,202,203".contains(userDync.getType()))
            {
                reqClickLike(userDync);
            }
            else if ("101".contains(userDync.getType()))
            {
                reqLikeSign(userDync);
            }
        }

        /**
         * On success the model is marked liked even if the row has been recycled, so the next bind
         * draws the right icon. The view itself is changed only while data is still this entry. A
         * failed result changes neither.
         */
        private void reqLikeHomeWork(final UserDyncModel userDync)
        {
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqLikeHomeWork(activity, userDync.getId(),
                new RequestCallback() {
                    @Override
                    public void complete(WsResult ret)
                    {
                        if (ret.isSucess())
                        {
                            userDync.setIsLike(1);
                            if (data == userDync)
                            {
                                iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
                            }
                        }
                    }
                });
        }

        /**
         * Same success handling as reqLikeHomeWork, used for course entries.
         */
        private void reqClickLike(final UserDyncModel userDync)
        {
            final SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqClickLike(activity, userDync.getId(),
                new RequestCallback() {
                    @Override
                    public void complete(WsResult ret)
                    {
                        if (ret.isSucess())
                        {
                            userDync.setIsLike(1);
                            if (data == userDync)
                            {
                                iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
                            }
                        }
                    }
                });
        }

        /**
         * Same success handling as reqLikeHomeWork, used for sign-in entries.
         */
        private void reqLikeSign(final UserDyncModel userDync)
        {
            final SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqLikeSign(activity, userDync.getId(),
                new RequestCallback() {
                    @Override
                    public void complete(WsResult ret)
                    {
                        if (ret.isSucess())
                        {
                            userDync.setIsLike(1);
                            if (data == userDync)
                            {
                                iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
                            }
                        }
                    }
                });
        }

        /**
         * The follow request targets the entry's author uid, but only this entry's model gets
         * isAttention 1. Other rows by the same author keep their own value until the list data
         * changes.
         */
        private void reqAttention(final UserDyncModel userDync)
        {
            final SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqAttention(activity, userDync.getUid(),
                new RequestCallback() {
                    @Override
                    public void complete(WsResult ret)
                    {
                        if (ret.isSucess())
                        {
                            userDync.setIsAttention(1);
                            if (data == userDync)
                            {
                                iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
                            }
                        }
                    }
                });
        }

        /**
         * Undoes reqAttention: a successful cancel sets isAttention back to 0 and, if the row
         * still shows this entry, restores the not-followed icon.
         */
        private void reqCencleAttention(final UserDyncModel userDync)
        {
            final SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqCencleAttention(activity, userDync.getUid(),
                new RequestCallback() {
                    @Override
                    public void complete(WsResult ret)
                    {
                        if (ret.isSucess())
                        {
                            userDync.setIsAttention(0);
                            if (data == userDync)
                            {
                                iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
                            }
                        }
                    }
                });
        }
    }
}
