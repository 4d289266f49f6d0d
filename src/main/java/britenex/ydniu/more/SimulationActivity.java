/*
 * Shows a four-column grid of nine lottery entries, each with a title, an icon and a short path
 * code. initViews sets up the title, grid, adapter and back button. loadGridData then builds the
 * entries in a fixed order and hands them, with every LotteryData1 row read from the database, to
 * SimulationAdapter. The order of entries in the list is the order of cells in the grid.
 */
package britenex.ydniu.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.db.dao.LotteryData1Dao;
import britenex.ydniu.entity.GridData;
import britenex.ydniu.entity.LotteryData1;

import java.util.ArrayList;
import java.util.List;

public class SimulationActivity extends BaseActivity {
    private SimulationAdapter simulationAdapter;
    /**
     * Entries are only appended, never cleared, so running loadGridData again on the same instance
     * would add a second set of nine.
     */
    List<GridData> gridDataList = new ArrayList<>();
    /**
     * Views are looked up by id in initViews rather than through ButterKnife, so they are null
     * until that runs.
     */
    TextView topBackText;
    LinearLayout backLayout;
    RecyclerView simulationRecycle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation);
        initViews();
        // Must run after initViews, which creates simulationAdapter. loadGridData
        // hands its data to that adapter.
        loadGridData();
    }
    
    private void initViews() {
        topBackText = (TextView) findViewById(R.id.top_back_text);
        simulationRecycle = (RecyclerView) findViewById(R.id.simulation_recycle);
        backLayout = (LinearLayout) findViewById(R.id.top_ll_back);
        topBackText.setText("模拟选号");
        // A span count of 4 with one span per item gives four cells per row, so the nine entries
        // fill two full rows and one cell of a third.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        simulationRecycle.setLayoutManager(gridLayoutManager);
        // Returning 1 for every position matches GridLayoutManager's default lookup, so no cell
        // ever spans several columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        // The adapter starts with empty lists; it shows nothing until loadGridData calls setData.
        simulationAdapter = new SimulationAdapter(this);
        simulationRecycle.setAdapter(simulationAdapter);
        // Tapping the back area just finishes the activity.
        backLayout.setOnClickListener(view -> onBackClick(view));
    
    }
    private void onBackClick(View view) {
        finish();
    }
    
    /**
     * Each entry gets its title, icon resource and path. The path is the key SimulationAdapter
     * switches on to choose the screen to open, and to filter lottery rows by type.
     */
    private void loadGridData() {
        GridData data;
        // A fresh GridData is created before each group of setters; reusing one object would add
        // the same instance several times and leave every cell showing the last values.
        data = new GridData();
        data.setTitle("竞彩足球");
        data.setResId(R.mipmap.logo_football);
        data.setPath("zq");
        gridDataList.add(data);
        data = new GridData();
        data.setTitle("竞彩篮球");
        data.setPath("lq");
        data.setResId(R.mipmap.logo_basketball);
        gridDataList.add(data);
    
        data = new GridData();
        data.setTitle("双色球");
        data.setResId(R.mipmap.logo_ssq);
        data.setPath("ssq");
        gridDataList.add(data);
        data = new GridData();
        data.setTitle("大乐透");
        data.setPath("dlt");
        data.setResId(R.mipmap.logo_dlt);
        gridDataList.add(data);
        data = new GridData();
        data.setTitle("福彩3D");
        data.setPath("fc3d");
        data.setResId(R.mipmap.logo_fc3d);
        gridDataList.add(data);
        data = new GridData();
        data.setTitle("排列3");
        data.setPath("pl3");
        data.setResId(R.mipmap.logo_pl3);
        gridDataList.add(data);

        data = new GridData();
        data.setTitle("北京单场");
        data.setPath("bjdc");
        data.setResId(R.mipmap.logo_single_market);
        gridDataList.add(data);
        data = new GridData();
        data.setTitle("胜负任九");
        data.setPath("sfc");
        data.setResId(R.mipmap.logo_zcsf);
        gridDataList.add(data);
        data = new GridData();
        data.setTitle("快乐8");
        data.setPath("kl8");
        data.setResId(R.mipmap.logo_kl8);
        gridDataList.add(data);
        // queryAll runs on the calling thread, here the main thread during onCreate, and its whole
        // result is passed to the adapter.
        LotteryData1Dao lotteryData1Dao = new LotteryData1Dao(this);
        List<LotteryData1> lotteryData1List = lotteryData1Dao.queryAll();
        simulationAdapter.setData(gridDataList,lotteryData1List);
    }
}
