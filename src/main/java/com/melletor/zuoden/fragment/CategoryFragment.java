/*
 * Shows one of two fixed pages of eight shop categories, each a CategoryItemView slot with a
 * label, icon and background. The constructor stores the page number in the fragment arguments,
 * and onCreateView reads it back, inflates the layout and registers this fragment as click
 * listener on all eight slots. onActivityCreated then fills the slots from the parallel name and
 * icon arrays for the chosen page. onClick turns the clicked slot into an index 0-7, getKeyWord
 * maps that index to a category name, and gotoShopperView opens the shop list searched by that
 * name, except for slot eight on page 1, which opens the full category screen.
 */
package com.melletor.zuoden.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.zuoden.R;
import com.melletor.zuoden.activity.CategoryActivity;
import com.melletor.zuoden.activity.ShopperActivity;
import com.melletor.zuoden.utils.view.ViewUtils;
import com.melletor.zuoden.view.CategoryItemView;

/**
 * Title:CategoryFragment <br>
 * Description: 类别的碎片 <br>
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    private View parentView = null;

    //八个类别
    private CategoryItemView categoryOne = null;
    private CategoryItemView categoryTwo = null;
    private CategoryItemView categoryThree = null;
    private CategoryItemView categoryFour = null;
    private CategoryItemView categoryFive = null;
    private CategoryItemView categorySix = null;
    private CategoryItemView categorySeven = null;
    private CategoryItemView categoryEight = null;

    //当前是第几页
    private int pageNum = 0;
    //固定的分类名称和icon
    private String categoryName1[] = new String[]{"美食", "果汁饮料", "零食", "小吃快餐", "日用百货", "早点", "水果生鲜", "周边超市"};
    /**
     * Second-page names. Index 7, "更多", is never used as a search keyword, because onClick on page
     * 1 opens CategoryActivity for slot eight instead.
     */
    private String categoryName2[] = new String[]{"学习办公", "蛋糕甜品", "护肤洗护", "烧烤夜宵", "外卖", "粮油调料", "烟酒茶", "更多"};
    /**
     * Icons line up by index with categoryName1, as categoryRes2 does with categoryName2; slot one
     * uses index 0 and slot eight uses index 7, so reordering one array without the other
     * mismatches labels and icons.
     */
    private int categoryRes1[] = new int[]{R.drawable.icon_category_foods, R.drawable.icon_category_drink, R.drawable.icon_category_lingshi,
            R.drawable.icon_category_fast_food, R.drawable.icon_category_riyongbaihuo, R.drawable.icon_category_zaodian,
            R.drawable.icon_category_shuiguoshengxian, R.drawable.icon_category_chaoshi};
    private int categoryRes2[] = new int[]{R.drawable.icon_category_bangong, R.drawable.icon_category_dangaotianpin, R.drawable.icon_category_xihu,
            R.drawable.icon_category_shaokao, R.drawable.icon_category_waimai, R.drawable.icon_category_liangyou,
            R.drawable.icon_category_yanjiu, R.drawable.icon_category_more
    };

    /**
     * Leaves pageNum at 0 until onCreateView reads the value from the arguments.
     */
    public CategoryFragment() {
    }

    /**
     * pageNum 0 selects the first page of categories. Any other value makes onActivityCreated fill
     * in the second page. It is kept in the arguments as well, so a fragment the system recreates
     * with the no-argument constructor gets it back in onCreateView.
     */
    public CategoryFragment(int pageNum) {
        super();
        this.pageNum = pageNum;
        Bundle args = new Bundle();
        args.putInt("PageNum", pageNum);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Overwrites the field from the arguments, so the page shown comes from the Bundle rather
        // than from the constructor's assignment.
        pageNum = getArguments().getInt("PageNum");
        parentView = inflater.inflate(R.layout.fragment_category, null);

        categoryOne = (CategoryItemView) parentView.findViewById(R.id.view_category_item_one);
        categoryTwo = (CategoryItemView) parentView.findViewById(R.id.view_category_item_two);
        categoryThree = (CategoryItemView) parentView.findViewById(R.id.view_category_item_three);
        categoryFour = (CategoryItemView) parentView.findViewById(R.id.view_category_item_four);
        categoryFive = (CategoryItemView) parentView.findViewById(R.id.view_category_item_five);
        categorySix = (CategoryItemView) parentView.findViewById(R.id.view_category_item_six);
        categorySeven = (CategoryItemView) parentView.findViewById(R.id.view_category_item_seven);
        categoryEight = (CategoryItemView) parentView.findViewById(R.id.view_category_item_eight);

        // Listeners go on the item views, while onClick matches v against each item's getBgView().
        categoryOne.setOnClickListener(this);
        categoryTwo.setOnClickListener(this);
        categoryThree.setOnClickListener(this);
        categoryFour.setOnClickListener(this);
        categoryFive.setOnClickListener(this);
        categorySix.setOnClickListener(this);
        categorySeven.setOnClickListener(this);
        categoryEight.setOnClickListener(this);

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Any value other than 0 gets second-page content. For pageNum 2, getKeyWord only knows
        // pages 0 and 1, so it returns "" and every slot's click shows the "无此类别" toast.
        if (pageNum == 0) {
            initFirstPage();
        } else {
            initSecondPage();
        }

        // Filling happens here because onCreateView has already found all eight slot views.
        super.onActivityCreated(savedInstanceState);

    }

    private void initFirstPage() {
        //设置名称
        categoryOne.setLabel(categoryName1[0]);
        categoryTwo.setLabel(categoryName1[1]);
        categoryThree.setLabel(categoryName1[2]);
        categoryFour.setLabel(categoryName1[3]);
        categoryFive.setLabel(categoryName1[4]);
        categorySix.setLabel(categoryName1[5]);
        categorySeven.setLabel(categoryName1[6]);
        categoryEight.setLabel(categoryName1[7]);
        //设置图标
        categoryOne.setIcon(categoryRes1[0]);
        categoryTwo.setIcon(categoryRes1[1]);
        categoryThree.setIcon(categoryRes1[2]);
        categoryFour.setIcon(categoryRes1[3]);
        categoryFive.setIcon(categoryRes1[4]);
        categorySix.setIcon(categoryRes1[5]);
        categorySeven.setIcon(categoryRes1[6]);
        categoryEight.setIcon(categoryRes1[7]);
        //设置风格样式
        categoryOne.setIconBg(R.drawable.style_category_one);
        // Background styles are set per slot by hand, separate from the arrays. Page one cycles
        // through styles one to three, and page two also uses style four.
        categoryTwo.setIconBg(R.drawable.style_category_two);
        categoryThree.setIconBg(R.drawable.style_category_three);
        categoryFour.setIconBg(R.drawable.style_category_two);
        categoryFive.setIconBg(R.drawable.style_category_three);
        categorySix.setIconBg(R.drawable.style_category_one);
        categorySeven.setIconBg(R.drawable.style_category_two);
        categoryEight.setIconBg(R.drawable.style_category_three);
        //显示热门
        categoryOne.showHintHot();
        categoryThree.showHintHot();

        // Only the first page sets badges: hot on slots one and three, new on slots seven and
        // eight. initSecondPage sets none.
        categorySeven.showHintNew();
        categoryEight.showHintNew();
    }

    /**
     * Uses the same slot-to-index mapping as initFirstPage, but reads categoryName2 and
     * categoryRes2.
     */
    private void initSecondPage() {
        //设置名称
        categoryOne.setLabel(categoryName2[0]);
        categoryTwo.setLabel(categoryName2[1]);
        categoryThree.setLabel(categoryName2[2]);
        categoryFour.setLabel(categoryName2[3]);
        categoryFive.setLabel(categoryName2[4]);
        categorySix.setLabel(categoryName2[5]);
        categorySeven.setLabel(categoryName2[6]);
        categoryEight.setLabel(categoryName2[7]);
        //设置图标
        categoryOne.setIcon(categoryRes2[0]);
        categoryTwo.setIcon(categoryRes2[1]);
        categoryThree.setIcon(categoryRes2[2]);
        categoryFour.setIcon(categoryRes2[3]);
        categoryFive.setIcon(categoryRes2[4]);
        categorySix.setIcon(categoryRes2[5]);
        categorySeven.setIcon(categoryRes2[6]);
        categoryEight.setIcon(categoryRes2[7]);
        //设置风格的样式
        categoryOne.setIconBg(R.drawable.style_category_three);
        categoryTwo.setIconBg(R.drawable.style_category_four);
        categoryThree.setIconBg(R.drawable.style_category_three);
        categoryFour.setIconBg(R.drawable.style_category_four);
        categoryFive.setIconBg(R.drawable.style_category_two);
        categorySix.setIconBg(R.drawable.style_category_one);
        categorySeven.setIconBg(R.drawable.style_category_two);
        categoryEight.setIconBg(R.drawable.style_category_one);
    }

    @Override
    public void onClick(View v) {
        // Each branch passes the slot's position 0-7, which getKeyWord uses directly as an index
        // into the current page's name array.
        if (v == categoryOne.getBgView()) {
            gotoShopperView(0);
        } else if (v == categoryTwo.getBgView()) {
            gotoShopperView(1);
        } else if (v == categoryThree.getBgView()) {
            gotoShopperView(2);
        } else if (v == categoryFour.getBgView()) {
            gotoShopperView(3);
        } else if (v == categoryFive.getBgView()) {
            gotoShopperView(4);
        } else if (v == categorySix.getBgView()) {
            gotoShopperView(5);
        } else if (v == categorySeven.getBgView()) {
            gotoShopperView(6);
        } else if (v == categoryEight.getBgView()) {
            //如果是第二页的最后一个位置则显示更多，否则为店铺分类
            if (pageNum == 1) {
                // On page 1, slot eight holds "更多" and opens CategoryActivity with an empty
                // bundle. On page 0, the same slot searches categoryName1[7].
                Bundle bundle = new Bundle();
                ViewUtils.startActivity(getActivity(), CategoryActivity.class, bundle);
            } else {
                gotoShopperView(7);
            }
        }
    }

    /**
     * 根据位置和页面取出关键字
     *
     * @param id
     * @return keyword
     */
    private String getKeyWord(int id) {
        // Stays empty when pageNum is neither 0 nor 1 or id is past the array end. For example,
        // pageNum 1 and id 3 give "烧烤夜宵", while id 8 gives "".
        String keyWord = "";
        if (pageNum == 0) {
            if (id < categoryName1.length) {
                keyWord = categoryName1[id];
            }
        } else if (pageNum == 1) {
            if (id < categoryName2.length) {
                keyWord = categoryName2[id];
            }
        }
        return keyWord;
    }

    //店铺
    private void gotoShopperView(int id) {
        String keyWord = getKeyWord(id);
        // An empty keyword shows the "无此类别" toast instead of opening the shop list.
        if (!TextUtils.isEmpty(keyWord)) {
            Bundle bundle = new Bundle();
            // ShopperActivity receives the category name under the key "KeyWord".
            bundle.putString("KeyWord", keyWord);
            ViewUtils.startActivity(getActivity(), ShopperActivity.class, bundle);
        } else {
            showToast("无此类别");
        }
    }

}
