/*
 * Shows a full-screen grid of mini-app shortcuts with a live name filter. onCreate builds the
 * fixed entry list, adding one more entry only when two checks pass, and copies it into
 * filteredAppItems, which the adapter holds by reference. Typing in the search box calls
 * filterApps, which refills that shared list in place from originalAppItems and tells the adapter
 * to redraw. A tap plays a shrink animation and then resolves the position against the filtered
 * list to start that entry's activity. The back key and the close button both launch MainActivity.
 */
package com.bradedor.flashtiku;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradedor.flashtiku.bll.Common;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity {

    private AppGridAdapter adapter;
    private List<AppItem> originalAppItems; // 原始完整列表
    private List<AppItem> filteredAppItems; // 过滤后的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        View decorView = getWindow().getDecorView();
        // These immersive flags are applied again in onWindowFocusChanged, because the system can
        // clear them while the activity is in use.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        // 初始化数据
        originalAppItems = new ArrayList<>();
        // List order is grid order, and each entry pairs a label, an icon resource and the
        // activity class that a tap starts.
        originalAppItems.add(new AppItem("笨神速在线版", R.drawable.logo256, MiniAppFlashtikuWeb.class));
        originalAppItems.add(new AppItem("笨神带刷", R.drawable.vip, MiniAppClassroom.class));
        originalAppItems.add(new AppItem("笨神专栏", R.drawable.zhuanlan, MiniAppFlashtikuZhuanlan.class));
        originalAppItems.add(new AppItem("检验笔记", R.drawable.search_note2, MiniAppWebviewFlashnote2.class));
        originalAppItems.add(new AppItem("笨神答疑", R.drawable.question_circle_solid, MiniAppFlashtikuMyWenwen.class));
        originalAppItems.add(new AppItem("刷题竞赛", R.drawable.award, MiniAppFlashtikuWekaoshi.class));
        originalAppItems.add(new AppItem("搜题助手", R.drawable.search_note, MiniAppFlashtikuSearch.class));
        originalAppItems.add(new AppItem("笨神速Note", R.drawable.logo_note_round, PersonalNotesActivity.class));
        originalAppItems.add(new AppItem("工具箱", R.drawable.mytools, MiniAppMytools.class));

        // The extra entry is appended last, and only when both checks return true at creation
        // time; the list is not rebuilt afterwards.
        Boolean is_proc_logined = Common.is_reg_ok(this, Common.getAppCurrModCode(this));
        Boolean can_ai_chat = Common.check_ai_using();
        if (is_proc_logined && can_ai_chat) {
            originalAppItems.add(new AppItem("访问通义", R.drawable.link_web, MiniAppWebviewTongyi.class));
        }

        // The displayed list is a separate copy, so filterApps can clear it without losing the
        // full set held in originalAppItems.
        filteredAppItems = new ArrayList<>(originalAppItems); // 初始显示全部

        // 设置RecyclerView
        RecyclerView recyclerView = findViewById(R.id.appsRecyclerView);
        
        // 计算动态列数（最少3列）
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.75 is about 392.7 dp, and 392.7 / 110 truncates to 3
        // columns; 800 dp gives 7; 300 dp gives 2, which Math.max raises to 3.
        float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        int minCellWidth = 110; // 单个单元格最小宽度(dp)
        int spanCount = Math.max(3, (int)(widthDp / minCellWidth)); // 至少3列
        
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        
        // 添加间距装饰器
        int spacing = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // The 10 dp gap is converted to pixels (27 px at density 2.75, truncated from 27.5);
        // passing true also puts the gap around the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));
        
        // The adapter keeps this same list instance, which is why filterApps mutates it rather
        // than assigning a new list.
        adapter = new AppGridAdapter(filteredAppItems);
        recyclerView.setAdapter(adapter);

        // 点击事件处理
        adapter.setOnItemClickListener(position -> {
            // The position indexes the filtered list, which is the list the adapter is currently
            // showing.
            AppItem appItem = filteredAppItems.get(position); // 从过滤列表中获取
            Intent intent = new Intent(Main2Activity.this, appItem.getTargetActivity());
            // REORDER_TO_FRONT brings an existing instance of the target activity to the front
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // 初始化搜索功能
        setupSearchFunction();

        // 设置关闭按钮
        ImageView closeButton = findViewById(R.id.closeButton);
        // Close and back both go through launchActivity to MainActivity rather than the default
        // finish.
        closeButton.setOnClickListener(v ->
            com.bradedor.flashtiku.utils.Common.launchActivity(v.getContext(), MainActivity.class)
        );
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, which finishes the activity, does not
        // run.
        com.bradedor.flashtiku.utils.Common.launchActivity(Main2Activity.this, MainActivity.class);
    }

    // 初始化搜索功能
    private void setupSearchFunction() {
        EditText searchEditText = findViewById(R.id.searchEditText);
        ImageView clearSearchButton = findViewById(R.id.clearSearchButton);

        // 监听搜索框文本变化
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要处理
            }

            // Runs on every change, including programmatic setText, so the grid is refiltered on
            // each keystroke.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 过滤应用列表
                filterApps(s.toString());
                
                // 控制清除按钮的显示/隐藏
                if (s.length() > 0) {
                    // The clear button is visible only while the box holds at least one character.
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 不需要处理
            }
        });

        // 清除按钮点击事件
        clearSearchButton.setOnClickListener(v -> {
            // setText also fires onTextChanged above, which filters and hides the button as well.
            searchEditText.setText("");
            filterApps(""); // 清空过滤
            clearSearchButton.setVisibility(View.GONE);
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the search box's window token.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        });

        // 处理键盘搜索按钮
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search key so that it only hides the keyboard, since
            // filtering has already happened live; any other action returns false and gets the
            // default handling.
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return true;
            }
            return false;
        });
    }

    // 根据搜索关键词过滤应用
    private void filterApps(String query) {
        // The list is cleared in place because the adapter reads this same instance; an empty
        // query restores every original entry in its original order.
        filteredAppItems.clear();
        
        if (query.isEmpty()) {
            // 搜索框为空，显示所有应用
            filteredAppItems.addAll(originalAppItems);
        } else {
            // 根据关键词过滤应用（不区分大小写）
            String lowerCaseQuery = query.toLowerCase();
            for (AppItem item : originalAppItems) {
                if (item.getName().toLowerCase().contains(lowerCaseQuery)) {
                    filteredAppItems.add(item);
                }
            }
        }
        
        // 通知适配器数据已更新
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied whenever the window regains focus, for example after a dialog
        // closes or on returning from another activity.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    // 应用数据模型
    public static class AppItem {
        /**
         * Entries are immutable once built; only the filter lists change.
         */
        private final String name;
        private final int iconRes;
        private final Class<?> targetActivity;

        public AppItem(String name, int iconRes, Class<?> targetActivity) {
            this.name = name;
            this.iconRes = iconRes;
            this.targetActivity = targetActivity;
        }

        // Getters
        public String getName() { return name; }
        public int getIconRes() { return iconRes; }
        public Class<?> getTargetActivity() { return targetActivity; }
    }


     //RecyclerView数据适配器
    static class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.ViewHolder> {
        /**
         * This is the activity's filteredAppItems instance, so getItemCount and binding follow its
         * in-place changes.
         */
        private List<AppItem> appItems;
        /**
         * Remains null until setOnItemClickListener is called, and in that case taps do nothing
         * (see the null check in the click handler).
         */
        OnItemClickListener onItemClickListener;

        public AppGridAdapter(List<AppItem> appItems) {
            this.appItems = appItems;
        }

        // 点击事件接口
        interface OnItemClickListener {
            void onItemClick(int position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_card, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AppItem appItem = appItems.get(position);
            holder.appName.setText(appItem.getName());
            holder.appIcon.setImageResource(appItem.getIconRes());
            
            // 设置点击事件
            holder.itemView.setOnClickListener(v -> {
                // With no listener set, neither the animation nor the navigation runs.
                if (onItemClickListener != null) {
                    // 加载动画
                    Animation shrinkAnim = AnimationUtils.loadAnimation(
                            v.getContext(), R.anim.app_click_shrink);
                    Animation growAnim = AnimationUtils.loadAnimation(
                            v.getContext(), R.anim.app_click_grow);
                    
                    // 设置动画监听器，在缩小动画结束后执行放大动画
                    shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            v.startAnimation(growAnim);
                            // The callback fires only after the shrink animation ends, so
                            // navigation is delayed by its length while the grow animation plays
                            // at the same time.
                            onItemClickListener.onItemClick(position);
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    
                    // 开始缩小动画
                    v.startAnimation(shrinkAnim);
                }
            });
        }

        @Override
        public int getItemCount() {
            return appItems.size();
        }

        // ViewHolder定义
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView appIcon;
            TextView appName;
            CardView cardView;

            ViewHolder(View itemView) {
                super(itemView);
                appIcon = itemView.findViewById(R.id.appIcon);
                appName = itemView.findViewById(R.id.appName);
                cardView = itemView.findViewById(R.id.appCard);
            }
        }
    }
    
    // 简单的网格间距装饰器
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                  @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The column is derived from the adapter position, so this assumes every item spans
            // exactly one column.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right of
                // 30/10, 20/20 and 10/30, so every inner gap and both outer edges are 30, and
                // every cell loses the same 40 px of width.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap, while every row gets a bottom gap, so rows
                // end up spacing apart with spacing above and below the grid.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, spanCount 3 and spacing 30 give left/right of 0/20, 10/10 and
                // 20/0, which keeps 30 between columns and nothing on the outer sides.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Here the row gap comes from a top offset on every row after the first, so there
                // is no gap above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
