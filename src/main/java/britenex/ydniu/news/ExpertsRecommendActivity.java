/*
 * Shows news as a ViewPager where page 0 aggregates all selected columns and page i shows the
 * (i-1)th selected column, each backed by a NewsPager cached per column bean. Four type buttons
 * set selectedType to 5, 2, 3 or 7, highlight the matching button, refresh the visible page with
 * the loading dialog and refresh every other cached pager without it. When the launching intent
 * has extras, the columns are read on a background task and the pager opens on the column whose
 * lottery id matches lotteryId, adding that lottery to the selected columns first if it is absent.
 * Without extras the columns are read on the calling thread and the pager is built at once. Coming
 * back from EditNewsColumnActivity reloads the columns and resets to page 0.
 */
package britenex.ydniu.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.db.dao.NewsColumnBeanDao;
import britenex.ydniu.entity.NewsColumnBean;
import britenex.ydniu.widget.PagerSlidingTabStrip;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.WeakHashMap;

public class ExpertsRecommendActivity extends BaseActivity {
    public NewsColumnBeanDao columnDao;
    /**
     * Matched in onActivityResult to recognise the return from the column editor.
     */
    private final int editRequestCode = 100;
    @BindView(R.id.text_first)
    TextView tvFirst;
    @BindView(R.id.text_second)
    TextView tvSecond;
    @BindView(R.id.text_three)
    TextView tvThree;
    @BindView(R.id.text_four)
    TextView tvFour;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.zjtj_tab)
    PagerSlidingTabStrip tab;

    /**
     * Starts at 5, the type bound to the first button, so updateTabSelection highlights that
     * button on launch.
     */
    private int selectedType = 5;
    int lotteryId;

    private List<NewsColumnBean> columns;
    private MyPagerAdapter pagerAdapter;
    /**
     * Both maps hold keys weakly, so an entry may disappear once nothing else references its key;
     * instantiateItem recreates a missing bean or pager on demand.
     */
    public WeakHashMap<NewsColumnBean, NewsPager> pagersByColumn = new WeakHashMap<>();
    public WeakHashMap<String, NewsColumnBean> beansByKey = new WeakHashMap<>();

    /**
     * Bean for the aggregate page 0; instantiateItem sets it only when it creates a bean for a new
     * comma-joined id list.
     */
    private NewsColumnBean allColumnBean;

    /**
     * Pager index where 0 is the aggregate page; updated by the page-change listener and by
     * GetDataFromDb.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_recommend);
        ButterKnife.bind(this);
        columnDao = new NewsColumnBeanDao(this);
        loadColumns();
        updateTabSelection();
    }
    private void updateTabSelection() {
        tvFirst.setSelected(false);
        tvSecond.setSelected(false);
        tvThree.setSelected(false);
        tvFour.setSelected(false);

        switch (selectedType) {
            case 5:
                tvFirst.setSelected(true);
                break;
            case 2:
                tvSecond.setSelected(true);
                break;
            case 3:
                tvThree.setSelected(true);
                break;
            case 7:
                tvFour.setSelected(true);
                break;
        }
    }

    private void refreshCurrentPage() {
        // pagersByColumn is tested first and stays empty until instantiateItem has run, which
        // needs columns, so columns is set whenever the second test is reached.
        if (pagersByColumn.isEmpty() || columns.isEmpty()) return;
        loadingDialog.show();

        // Index mapping, e.g. currentPosition 3 selects columns.get(2), while 0 selects the
        // aggregate bean.
        NewsPager pager = currentPosition == 0 ?
                pagersByColumn.get(allColumnBean) :
                pagersByColumn.get(columns.get(currentPosition - 1));

        if (pager != null) {
            // Only the visible page gets the dialog; when no pager is cached for it, the dialog is
            // dismissed here so it does not stay open.
            pager.refresh(selectedType, loadingDialog);
        } else {
            loadingDialog.dismiss();
        }
        // 已建好的其他栏目页也换成新的类型
        for (NewsPager other : pagersByColumn.values()) {
            // Identity comparison skips the page refreshed above, so each cached pager is
            // refreshed once with the new type.
            if (other != pager) {
                other.refresh(selectedType, null);
            }
        }
    }
    private void loadColumns() {
        Intent intent = getIntent();
        // Extras select the background path that also positions the pager on lotteryId; setupPager
        // then runs from its onPostExecute.
        if (intent.getExtras() != null) {
            lotteryId = intent.getExtras().getInt("lotteryId");
            new GetDataFromDb().execute();
        } else {
            reloadColumns();
            setupPager();
        }
    }

    private void reloadColumns() {
        columns = columnDao.getSelectedColumns();
    }

    @OnClick({R.id.top_pay_return, R.id.zjtuijian_show_edit_columns, R.id.text_first, R.id.text_four,
            R.id.text_three, R.id.text_second})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_pay_return:
                finish();
                break;
            case R.id.zjtuijian_show_edit_columns://编辑栏目
                // The result code is not checked later; any return from the editor triggers a
                // reload.
                Intent intent = new Intent(this, EditNewsColumnActivity.class);
                startActivityForResult(intent, editRequestCode);
                break;
            case R.id.text_first:
                selectedType = 5;
                updateTabSelection();
                refreshCurrentPage();
               break;
            case R.id.text_second:
                selectedType = 2;
                updateTabSelection();
                refreshCurrentPage();
                break;
            case R.id.text_three:
                selectedType = 3;
                updateTabSelection();
                refreshCurrentPage();
                break;
            case R.id.text_four:
                selectedType = 7;
                updateTabSelection();
                refreshCurrentPage();
                break;
        }
    }

    /**
     * Creates a new adapter over the current columns and positions both the tab strip and the
     * pager at currentPosition, which GetDataFromDb may have set.
     */
    public void setupPager() {
        pagerAdapter = new MyPagerAdapter(columns);
        viewPager.setAdapter(pagerAdapter);

        tab.indicatorWidth = ScreenUtils.dpToPx(this, 6.0F);
        tab.setViewPager(viewPager);
        tab.setSelectedPosition(currentPosition);
        viewPager.setCurrentItem(currentPosition);
        tab.setTextSize(ScreenUtils.spToPx(this, 14.0F), true);

        // Keeps currentPosition in step with swipes, which refreshCurrentPage uses to pick the
        // visible pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Compares the decimal string of lotteryId with each column's lottery id; for example,
     * lotteryId 12 matches "12". Returns the first match or -1.
     */
    public int indexOfLotteryId(List<NewsColumnBean> columns){
        for (int i = 0; i < columns.size(); i++) {
            if (("" + lotteryId).equals(columns.get(i).getLottery_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes columns and currentPosition on the worker thread; setupPager reads them in
     * onPostExecute, which runs after doInBackground returns.
     */
    private class GetDataFromDb extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                List<NewsColumnBean> columns = columnDao.getSelectedColumns();
                int index = indexOfLotteryId(columns);
                if (index != -1) {
                    // 在列表中找到匹配的彩种，跳到该彩种页面
                    ExpertsRecommendActivity.this.columns = columns;
                    // Offset by one because page 0 is the aggregate page; a match at index 2 opens
                    // page 3.
                    currentPosition = index + 1;
                } else {
                    // 未找到彩种，加入后跳到第一页
                    columnDao.addLotteryColumn(lotteryId,columns);
                    ExpertsRecommendActivity.this.columns = columnDao.getSelectedColumns();
                    currentPosition = 1;
                }
            }catch (Exception e){
                // "success" is returned even after an exception, so setupPager still runs with
                // whatever columns held before, which is null on a first launch and gives zero
                // pages.
                e.printStackTrace();
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            setupPager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (editRequestCode == requestCode) {
            reloadColumns();
            // An empty or null reload leaves the existing pages untouched.
            if (columns != null && columns.size() > 0) {
                pagerAdapter.updateColumns(columns);
                // Re-setting the adapter makes ViewPager rebuild every page. The adapter keeps the
                // default getItemPosition, so notifyDataSetChanged alone would leave existing
                // pages in place.
                viewPager.setAdapter(pagerAdapter);
                tab.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                tab.setSelectedPosition(0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadColumns reads the new extras.
        setIntent(intent);
        loadColumns();
    }

    private class MyPagerAdapter extends PagerAdapter {

        /**
         * getCount and getPageTitle use this list, while instantiateItem's page 0 reads the
         * activity's list; setupPager and onActivityResult pass in that same list.
         */
        private List<NewsColumnBean> columns;

        public MyPagerAdapter(List<NewsColumnBean> columns) {
            this.columns = columns;
        }

        public void updateColumns(List<NewsColumnBean> columns){
            this.columns = columns;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (columns == null) {
                return "";
            }

            if (position == 0) {
                return "";
            } else {
                return columns.get(position - 1).getName();
            }
        }

        @Override
        public int getCount() {
            // page 0 is the all-columns page, page i shows columns[i - 1]
            return columns == null ? 0 : columns.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the NewsPager's view itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsColumnBean newsColumnBean;

            // Lottery ids are comma-joined, e.g. "1", "2", "3" give "1,2,3". The same column set
            // therefore reuses one bean and its cached pager, while a changed set gets a new bean
            // created with the current selectedType.
            if (position == 0) {
                List<NewsColumnBean> allColumns = ExpertsRecommendActivity.this.columns;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < allColumns.size(); i++) {
                    builder.append(allColumns.get(i).getLottery_id());
                    if (i != allColumns.size() - 1) {
                        builder.append(",");
                    }
                }

                if (!beansByKey.containsKey(builder.toString())) {
                    NewsColumnBean newsColumnBean1 = new NewsColumnBean("", builder.toString(),selectedType, true);
                    allColumnBean = newsColumnBean1;
                    beansByKey.put(builder.toString(), newsColumnBean1);
                }
                newsColumnBean =beansByKey.get(builder.toString());
            } else {
                 newsColumnBean =columns.get(position - 1);
            }

            if (pagersByColumn.get(newsColumnBean) == null) {
                NewsPager newsPager = new NewsPager(ExpertsRecommendActivity.this, selectedType, newsColumnBean.getLottery_id());
                pagersByColumn.put(newsColumnBean,newsPager);
            }

            NewsPager newsPager = pagersByColumn.get(newsColumnBean);
            // A View can have only one parent, so a cached pager view still attached elsewhere is
            // detached before addView.
            ViewGroup parent = (ViewGroup) newsPager.getView().getParent();
            if (parent != null) {
                parent.removeView(newsPager.getView());
            }
            container.addView(newsPager.getView());
            return newsPager.getView();
        }
    }

}
