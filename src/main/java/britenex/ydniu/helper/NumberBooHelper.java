package britenex.ydniu.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.bean.NumberBookBean;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.widget.CircleNumberView;
import britenex.ydniu.win.WinningUtils;
import britenex.ydniu.win.number.INumberInfo;
import britenex.ydniu.win.number.QxcItemNumber;
import britenex.ydniu.win.number.SdItemNumber;

import java.util.Arrays;
import java.util.List;

public class NumberBooHelper {
    private Context context;

    /**
     * 用于记录TAG的名字
     */
    public static final String TAG = "NumberBooHelper";

    /**
     * 组件管理类构造函数
     *
     * @param context 上下文
     */
    public NumberBooHelper(Context context) {
        this.context = context;
    }

    private int maxCount = 5;
    //用于累加已显示的条数，超过maxCount的数据丢弃不展示
    private int itemCount = 0;

    /**
     * 设置最大显示条目数
     * 如果不设置的情况下默认为5条，如果为-1则全部显示
     *
     * @param maxCount 最大显示条目数目
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 将一项条目和上一项条目在同一个FlowBox中
     *
     * @param container 布局的容器
     * @param itemView  单项条目视图
     * @return 添加是否成功
     */
    public boolean addItem(LinearLayout container, View itemView) {
        return addItemWithLimit(container, itemView, 9);
    }

    /**
     * 将一项条目和上一项条目在同一个FlowBox中
     *
     * @param container 布局的容器
     * @param itemView  单项条目视图
     * @param maxLimit  最大值限制
     * @return 添加是否成功
     */
    public boolean addItemWithLimit(LinearLayout container, View itemView, int maxLimit) {
        int childCount = container.getChildCount();
        LinearLayout rowContainer;
        if (childCount > 0) {
            //已有的行
            rowContainer = (LinearLayout) container.getChildAt(childCount - 1);
            //将当前行和itemView的占格总数与maxLimit对比
            if (countCells(rowContainer) + countCells(itemView) > maxLimit) {
                if (maxCount != -1 && itemCount >= maxCount) {
                    return false;
                }
                itemCount++;
                // 装不下，需要换行
                rowContainer = createRowLayout();
                container.addView(rowContainer);
            }
        } else {
            // 第1行
            rowContainer = createRowLayout();
            container.addView(rowContainer);
        }

        rowContainer.addView(itemView);
        return true;
    }

    /**
     * 统计自身和所有子类占的布局单元格数量
     *
     * @param itemView 当前视图
     * @return 所有占用的布局单元格
     */
    public int countCells(View itemView) {
        if (itemView == null) {
            return 0;
        }
        if (itemView instanceof ViewGroup) {
            int cellCount = 0;
            int childCount = ((ViewGroup) itemView).getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (((ViewGroup) itemView).getChildAt(i) instanceof ViewGroup) {
                    cellCount = cellCount + countCells(((ViewGroup) itemView).getChildAt(i));
                } else {
                    cellCount++;
                }
            }
            return cellCount;
        }
        return 1;
    }

    /**
     * 创建行布局视图
     *
     * @return 创建完成的布局视图
     */
    public LinearLayout createRowLayout() {
        LinearLayout rowContainer = new LinearLayout(context);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
        rowContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return rowContainer;
    }

    /**
     * 创建竖直方向的布局
     *
     * @return 创建完成的布局视图
     */
    public LinearLayout createColumnLayout() {
        LinearLayout columnLayout = new LinearLayout(context);
        columnLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置上下边距
        rowParams.topMargin = ScreenUtils.dp2px(context, 3);
        rowParams.bottomMargin = ScreenUtils.dp2px(context, 3);
        columnLayout.setLayoutParams(rowParams);
        return columnLayout;
    }

    /**
     * 创建SdItemNumber类型的号码行
     *
     * @param bookBean 投注号码信息
     * @param t        号码
     * @return 创建完成的行布局
     */
    public LinearLayout buildSdRow(NumberBookBean bookBean, SdItemNumber t) {
        int[] betnumbers = t.getNumbers();
        LinearLayout rowLayout = createRowLayout();
        //号码间距要大一点
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dp2px(context, 3);
        layoutParams.rightMargin = ScreenUtils.dp2px(context, 3);

        for (int i = 0; i < betnumbers.length; i++) {
            String currentNumber = betnumbers[i] + "";
            //判断某个号码是否中奖
            View view = createBallCell(true, bookBean.checkWinning(i, currentNumber), currentNumber);
            rowLayout.addView(view);
        }
        return rowLayout;
    }

    /**
     * 创建文本内容单元布局（号码：胆拖等）
     *
     * @return 创建完成的布局视图
     */
    public View createTextCell(String text) {
        TextView textCell = new TextView(context);
        int size = ScreenUtils.dp2px(context, 33);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        textCell.setLayoutParams(layoutParams);
        textCell.setGravity(Gravity.CENTER);
        textCell.setTextSize(16f);
        textCell.setText(text);
        textCell.setTextColor(Color.BLACK);
        textCell.setTypeface(null, Typeface.BOLD);
        return textCell;
    }

    /**
     * 创建号码显示视图
     *
     * @param isRed    是否红号
     * @param isSelect 是否中奖
     * @param text     中奖号码
     * @return 生成的每一号码的View
     */
    public View createBallCell(boolean isRed, boolean isSelect, String text) {
        CircleNumberView circleNumberView = new CircleNumberView(context);
        int size = ScreenUtils.dp2px(context, 33);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        circleNumberView.setLayoutParams(layoutParams);
        circleNumberView.setText(text);
        circleNumberView.setSelect(isSelect);
        if (isRed) {
            circleNumberView.setColor(Color.parseColor("#ED6331"));
        } else {
            circleNumberView.setColor(Color.parseColor("#4D85FF"));
        }
        return circleNumberView;
    }

    /**
     * 设置用户购买的号码
     *
     * @param container 容器（FlowBox）
     * @param bookBean  投注号码信息
     */
    public void populate(LinearLayout container, NumberBookBean bookBean) {
        this.itemCount = 0;
        Long startTime = System.currentTimeMillis();
        LogUtils.logDebug(TAG, "bean:" + bookBean.betnumber.get(0) + "time:" + startTime);
        bookBean.init();
        if (bookBean.lotid == 3) {
            //lotid为3时单独处理
            LinearLayout columnLayout = createColumnLayout();
            List rowList = bookBean.getNumberItemList();
            LogUtils.logDebug(TAG, "bean:" + bookBean.betnumber.get(0) + "endTime:" + (System.currentTimeMillis() - startTime));
            for (int index = 0; index < rowList.size(); index++) {
                QxcItemNumber currentNumber = ((QxcItemNumber) rowList.get(index));
                int[] next = currentNumber.getNumbers();
                boolean result = true;
                for (int cell : next) {
                    result = this.addItemWithLimit(columnLayout, this.createBallCell(true, bookBean.checkWinning(0, cell + ""), cell + ""), next.length);
                }
                if (!result) {
                    break;
                }
                LogUtils.logDebug(TAG, "bean:" + bookBean.betnumber.get(0) + "endTime:" + (System.currentTimeMillis() - startTime));
            }

            LogUtils.logDebug(TAG, "bean:" + bookBean.betnumber.get(0) + "endTime:" + (System.currentTimeMillis() - startTime));

            if (rowList.size() == 0) {
                columnLayout.removeAllViews();
                //如果实在没找到才用原来的字符串
                for (String bean : bookBean.betnumber) {
                    final TextView view = new TextView(context);
                    view.setText(bean);
                    columnLayout.addView(view);
                }
            }
            container.addView(columnLayout);
            LogUtils.logDebug(TAG, "bean:" + bookBean.betnumber.get(0) + "endTime:" + (System.currentTimeMillis() - startTime));
            return;
        } else if (bookBean.lotid == 6 || bookBean.lotid == 63) {
            //lotid为6或63时特殊处理
            LinearLayout columnLayout = createColumnLayout();
            List rowList = bookBean.getNumberItemList();

            for (int index = 0; index < rowList.size(); index++) {
                SdItemNumber currentNumber = ((SdItemNumber) rowList.get(index));
                this.addItem(columnLayout, buildSdRow(bookBean, currentNumber));
            }
            if (rowList.size() == 0) {
                columnLayout.removeAllViews();
                //如果实在没找到才用原来的字符串
                for (String bean : bookBean.betnumber) {
                    final TextView view = new TextView(context);
                    view.setText(bean);
                    columnLayout.addView(view);
                }
            }
            container.addView(columnLayout);
            return;
        }

        for (String bean : bookBean.betnumber) {
            if (maxCount != -1 && itemCount >= maxCount) {
                return;
            }
            itemCount++;
            LinearLayout columnLayout = createColumnLayout();

            try {
                INumberInfo itemNumber = WinningUtils.parseNumber(bookBean.lotid, bean);
                String[] dans = itemNumber.getRedDans();
                String[] tows = itemNumber.getRedTuos();
                String[] dragons = itemNumber.getBlueDans();
                String[] dragonTows = itemNumber.getBlueTuos();

                LogUtils.logDebug(TAG, "Dan:"
                        + Arrays.toString(dans) + "-"
                        + Arrays.toString(tows) + "-"
                        + Arrays.toString(dragons) + "-"
                        + Arrays.toString(dragonTows));

                for (int j = 0; j < dans.length; j++) {
                    String numberStr = dans[j];
                    // 如果有胆，则有拖，在胆码前添加胆，在胆码后添加拖
                    if (j == 0) {
                        addItem(columnLayout, createTextCell("胆"));
                    }
                    // 号码
                    addItem(columnLayout, createBallCell(true, bookBean.checkWinning(0, numberStr), numberStr));
                    if (j == dans.length - 1) {
                        addItem(columnLayout, createTextCell("拖"));
                    }
                }
                // 红球拖码
                for (int w = 0; w < tows.length; w++) {
                    String numberStr = tows[w];
                    // 号码
                    addItem(columnLayout, createBallCell(true, bookBean.checkWinning(0, numberStr), numberStr));
                }
                // 蓝球胆码
                for (int s = 0; s < dragons.length; s++) {
                    String numberStr = dragons[s];
                    // 如果有胆，则有拖，在胆码前添加胆，在胆码后添加拖
                    if (s == 0) {
                        addItem(columnLayout, createTextCell("胆"));
                    }
                    // 号码
                    addItem(columnLayout, createBallCell(false, bookBean.checkWinning(1, numberStr), numberStr));
                    if (s == dragons.length - 1) {
                        addItem(columnLayout, createTextCell("拖"));
                    }
                }
                // 蓝球拖码
                for (int t = 0; t < dragonTows.length; t++) {
                    String numberStr = dragonTows[t];
                    // 号码
                    addItem(columnLayout, createBallCell(false, bookBean.checkWinning(1, numberStr), numberStr));
                }
            } catch (Exception e) {
                e.printStackTrace();
                columnLayout.removeAllViews();
                //解析失败时使用原来的字符串
                final TextView view = new TextView(context);
                view.setText(bean);
                columnLayout.addView(view);
            }
            container.addView(columnLayout);
        }
    }
}
