/*
 * Shows a searchable, tabbed list of poster articles: a column tree is fetched once, each
 * top-level child becomes a tab, and the selected tab's articles are listed. When the host calls
 * onSelect, getArticleColumnSuccess adds the tabs, and adding the first tab selects it, which
 * fires onTabSelected. onTabSelected picks a layout. A tab with sub-columns gets a vertical list
 * of sections that are filled one sub-column at a time by chaining bindDataList and getParams
 * through the shared index. A tab without sub-columns gets a paged three-column grid. The search
 * box and tab position feed getParams, and deleArticleSuccess removes a deleted article from the
 * grid.
 */
package com.dorverix.app.ui.fragment

import android.Manifest
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.fragment.BaseFm
import com.base.library.permission.PermissionHandler
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadRound
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.huantansheng.easyphotos.EasyPhotos
import com.dorverix.app.R
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.mvp.contract.DeleArticleContract
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.getArticleColumnContract
import com.dorverix.app.mvp.presenter.DeleArticlePresenter
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.getArticleColumnPresenter
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.dorverix.app.ui.activity.SearchHomeHaiBaoUI
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.fm_home_search_haibao_parent.*
import kotlinx.android.synthetic.main.item_home_search_haibao.view.*
import kotlinx.android.synthetic.main.item_home_search_haibao_tuijian_title.view.*

class HomeSearchHaiBaoParentFm1: BaseFm(), getArticleColumnContract.View, ListIndexArticlesContract.View, DeleArticleContract.View {
   override fun getLayout(): Int = R.layout.fm_home_search_haibao_parent
   // The three presenters are created lazily and attached to this view in initViews; their results
   // come back through the contract callbacks below.
   private val getArticleColumnPresenter: getArticleColumnPresenter by lazy{ getArticleColumnPresenter() }
   internal val mPresenter: ListIndexArticlesPresenter by lazy{ ListIndexArticlesPresenter() }
   private val deleArticlePresenter: DeleArticlePresenter by lazy{ DeleArticlePresenter() }
   private val REQUEST_CODE_CAPTURE = 2
   // Column tree from getArticleColumnSuccess. The code treats data[0].children as the tabs and
   // each tab's children as its sub-columns, so reading it before a successful fetch throws on
   // index 0.
   var data:MutableList<ArticleColumn> = mutableListOf()

   // Requests the column tree only while no article list has been bound yet (isSuccess) and after
   // initViews has run (isInit).
   override fun onSelect(index: Int, button: HomeTabButton?) {
      if(!isSuccess&&isInit){
         val obj = JsonObject()
         obj.addProperty("code","001006003")
         getArticleColumnPresenter.getArticleColumn(obj)
      }
   }
   override fun initViews() {
      getArticleColumnPresenter.attachView(this)
      mPresenter.attachView(this)
      deleArticlePresenter.attachView(this)
      // On the keyboard's search action a keyword is only checked here; getParams reads the box
      // again on every request.
      etSearch.setOnEditorActionListener { textView, i, keyEvent ->
         when (i) {
            EditorInfo.IME_ACTION_SEARCH -> {
               val key=etSearch.text.toString()
               // An empty or one-character keyword shows a toast asking for at least 2 characters
               // and returns false, so nothing is requested.
               if (TextUtils.isEmpty(key) || key.length < 2) {
                  context.showToast("请输入2个字进行搜索")
                  return@setOnEditorActionListener false
               }
               etSearch.hideSoftInputFromWindow()
               etSearch.clearFocus()
               // Puts the pull view into its refreshing state; the search then runs through
               // whichever pull listener the selected tab installed.
               pullView.pullRefreshing(true)
               return@setOnEditorActionListener true
            }
            else -> return@setOnEditorActionListener true
         }
      }
      tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
         override fun onTabReselected(tab: TabLayout.Tab) {

         }

         override fun onTabUnselected(tab: TabLayout.Tab) {
            var customeView=tab.customView
            if(customeView!=null){
               customeView.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText=false
               customeView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#888888"))
            }
         }

         override fun onTabSelected(tab: TabLayout.Tab) {
            var customeView=tab.customView
            if(customeView!=null){
               customeView.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText=true
               customeView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#108BFF"))
            }
            // The selected tab's sub-columns choose the layout. For example, a tab with 3
            // sub-columns gets 3 sections, while a tab with none gets the grid of its own
            // articles.
            var list = data[0].children!![tab.position].children?: mutableListOf()

            if(list.isNotEmpty()&&list.size>0){
               pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
               val margin1=DisplayUtil.dp2px(15f)
               pullView.swipeRecyclerView.setPadding(0,0,0,margin1)
               // addItemDecoration stacks on every call, so each decoration is added once per
               // fragment, guarded by its flag.
               if(!isAddItemDecoration1){
                  pullView.swipeRecyclerView.addItemDecoration(LinearDecoration().setSizeDp(40.5f))
                  isAddItemDecoration1=true
               }

               //添加适配器
               titleAdapter = TitleAdapter()
               pullView.setAdapter(titleAdapter)
               //设置下拉刷新上拉加载模式
               pullView.setPullEnable(true, false)
               //设置下拉刷新监听事件
               pullView.setPullListener { isRefresh, _ -> loadData() }
               // Starts the sequential fetch of every sub-column; pull-to-refresh repeats it, and
               // load-more is off for this layout.
               loadData()
            }else{
               val margin1=DisplayUtil.dp2px(15f)
               // Three-column grid with paging: load-more is enabled, and the pull listener
               // forwards the page number to the presenter.
               pullView.swipeRecyclerView.layoutManager = GridLayoutManager(context,3)
               pullView.swipeRecyclerView.setPadding(margin1,margin1,margin1,margin1)
               if(!isAddItemDecoration2){
                  pullView.swipeRecyclerView.addItemDecoration(GridDecoration().setSizeDp(7.5f, 26f))
                  isAddItemDecoration2=true
               }
               //添加适配器
               adapter = GoodsAdapter()
               pullView.setAdapter(adapter)
               //设置下拉刷新上拉加载模式
               pullView.setPullEnable(true, true)
               //设置下拉刷新监听事件
               pullView.setPullListener { isRefresh, page -> mPresenter.loadDataList(isRefresh, page, getParams()) }
               // Loads page 1 of the tab's own articles right away.
               mPresenter.loadDataList(true,1,getParams())
            }
         }

      })
      // Casts the host to AppHomeUI, so this throws if the fragment sits in any other activity.
      btnEdit.setMultipleClick {
         (context as AppHomeUI).showCheckHaiBao()
      }


      // Set last so that onSelect fetches columns only once the search and tab listeners exist.
      isInit=true


   }
   private var isInit=false

   // Asks for the camera permission and, if granted, opens the EasyPhotos camera with
   // REQUEST_CODE_CAPTURE; a denial does nothing.
   fun openCamera(context:BaseUI?) {
      var permissions = arrayOf(Manifest.permission.CAMERA)
      context!!.requestPermission(permissions,object : PermissionHandler(){
         override fun onGranted() {
            EasyPhotos.createCamera(context, false)
              .setFileProviderAuthority("com.dorverix.app.fileprovider")
               .start(REQUEST_CODE_CAPTURE)
         }

         override fun onDenied() {
         }

         override fun onNeverAsk(): Boolean {
            return true
         }
      })
   }
   private var mFilePath:String?=null

   // Stores the tree. On the first load it builds the tabs; otherwise it reloads page 1 for the
   // current tab.
   override fun getArticleColumnSuccess(data: MutableList<ArticleColumn>) {
      this.data= data

      if(!isSuccess&&isInit){

         // Each tab uses a custom view whose tvName shows the column name. Adding the first tab to
         // an empty TabLayout selects it, which runs onTabSelected and its first load.
         data[0].children?.forEach { column ->
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_home_search_wenzang_view).also {
               it.customView!!.findViewById<TextView>(R.id.tvName).text= column.name
            })
         }
      }else{
         mPresenter.loadDataList(true,1,getParams())
      }
   }
   lateinit var adapter: GoodsAdapter
   lateinit var titleAdapter: TitleAdapter
   // Resets the chain to the first sub-column and clears pending presenter tasks, so replies from
   // an earlier chain cannot be stored under the new index.
   fun loadData() {
      index = 0
      mPresenter.taskClear()
      mPresenter.loadDataList(true,  1, getParams())

   }
   // Returns the search box text, or "" when it is empty.
   fun getKey():String{
      return if (etSearch.text.isNullOrEmpty()) ""
      else "${etSearch.text}"
   }



   // Position, within the selected tab's sub-columns, of the one being fetched; getParams and
   // bindDataList both use it.
   private var index = 0
   private var isSuucess=false

   // Marks loading as done, then either continues the sub-column chain or fills the grid.
   override fun bindDataList(isRefresh: Boolean, listIndexArticles: MutableList<ListIndexArticles>?) {
      isSuccess=true

      var  list = data[0].children!![tabLayout.selectedTabPosition].children?: mutableListOf()
      if(list!=null&&list!!.isNotEmpty()){
         // Chain example with 3 sub-columns: the reply for index 0 is stored and index becomes 1,
         // then index 1 is fetched and stored, and so on. Once the reply for index 2 arrives, all
         // sections are shown at once.
         list[index].datas=listIndexArticles
         if(index==list.size-1){
            titleAdapter.resetNotify(list)
         }else{
            index++
            mPresenter.loadDataList(true, 1, getParams())

         }
      }else{
         // Grid paging: a refresh replaces the list, and later pages are appended.
         if (isRefresh) {
           adapter.resetNotify(listIndexArticles)
         } else {
            adapter.addNotify(listIndexArticles)
         }
      }


   }
   var isSuccess=false
   // Builds the request body. The keyword is sent only when the box holds 2 or more characters.
   // The code is that of the sub-column at index, or of the tab itself when it has no sub-columns.
   fun getParams():JsonObject{
       val obj = JsonObject()
      if (etSearch.length() > 1) obj.addProperty("keyword", getKey())
      var list = mutableListOf<ArticleColumn>()
      var position=tabLayout.selectedTabPosition


      // Before any tab is selected the position is -1, so the first tab's sub-columns are used.
      if(tabLayout.selectedTabPosition<0){
         list = data[0].children!![0].children?: mutableListOf()

      }else{
         list = data[0].children!![tabLayout.selectedTabPosition].children?: mutableListOf()
      }
      if(list!=null&& list.isNotEmpty()){
         obj.addProperty("code", list[index].code)
      }else{
         obj.addProperty("code", data[0].children!![tabLayout.selectedTabPosition].code)
      }
      return obj
   }

   override fun getPullView(): PullRecyclerView = pullView

   // Finds the deleted article in the grid by id, keeping the last match, and removes it with an
   // animation and a toast saying deletion succeeded; nothing happens if the id is absent.
   override fun deleArticleSuccess(bean: ListIndexArticles) {

      var index:Int?=null
      adapter.datas?.forEachIndexed { i, it ->

         if(bean.id==it.id){
            index=i
         }
      }
      if(index!=null){
         adapter.removeAnim(index!!)
         context.showToast("删除成功")
      }


   }

   // One row per sub-column, showing its name, a horizontal strip of its articles and a button to
   // open the full list for its code.
   inner class  TitleAdapter: BaseRecyclerAdapter<ArticleColumn>() {
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
         val holder = RecyclerHolder(
                  LayoutInflater.from(context).inflate(R.layout.item_home_search_haibao_tuijian_title, parent, false))
         holder.itemView.rv.layoutManager = LinearLayoutManager(parent.context, RecyclerView.VERTICAL, false)
         val margin1=DisplayUtil.dp2px(15f)
         // This horizontal manager replaces the vertical one set above, so each strip scrolls
         // sideways.
         holder.itemView.rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
         holder.itemView.rv.setPadding(margin1,0,margin1,0)
         holder.itemView.rv.addItemDecoration(LinearDecoration().setSizeDp(15f))
         // Each row holds its own GoodsAdapter1, which onBindViewHolder refills from the
         // sub-column's datas.
         holder.itemView.rv.adapter = GoodsAdapter1()
         return holder
      }

      override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleColumn) {
         holder.itemView.tv.setText(bean.name)
         var adapter =holder.itemView.rv.adapter as GoodsAdapter1
         adapter.resetNotify(bean.datas)
         holder.itemView.btnMore.setMultipleClick {
             // Opens the search screen for this sub-column; a null code is passed as "".
             SearchHomeHaiBaoUI.start(context!!,bean.code?:"")
         }
         super.onBindViewHolder(holder, bean)
      }
   }
   // Article cards inside one section strip; a tap opens the details screen with this strip's list
   // and the tapped position.
   inner class GoodsAdapter1 : BaseRecyclerAdapter<ListIndexArticles>() {

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
         val holder = RecyclerHolder(
               LayoutInflater.from(context).inflate(R.layout.item_home_search_haibao_tuijian, parent, false)
         )
         return holder
      }

      override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
           var bean = getItem(position)!!
           holder.itemView.setMultipleClick {
              HaiBaoDetailsUI.start(context!!,HaiBaoListEvent(this.datas),position)
           }
           GlideApp.with(holder.itemView.context).loadRound(bean.photo, holder.itemView.ivContent,2f)
           holder.itemView.tvContent.text=bean.title
           holder.itemView.btnShareNum.text="${bean.shareNum}人正在使用"

         super.onBindViewHolder(holder, position)
      }



   }


   // Article cards for the grid layout; a tap opens the details screen with the grid's whole list
   // and position.
   inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
         val holder = RecyclerHolder(
               LayoutInflater.from(context).inflate(R.layout.item_home_search_haibao, parent, false)
         )
         return holder
      }

      override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
           var bean = getItem(position)!!
           holder.itemView.setMultipleClick {
              HaiBaoDetailsUI.start(context!!,HaiBaoListEvent(adapter.datas),position)
           }
           GlideApp.with(holder.itemView.context).loadRound(bean.photo, holder.itemView.ivContent,2f)
           holder.itemView.tvContent.text=bean.title
           holder.itemView.btnShareNum.text="${bean.shareNum}人正在使用"
           // The delete button is shown only when the selected tab's code equals this one fixed
           // code; a tap asks the presenter to delete the article, and the result arrives in
           // deleArticleSuccess.
           holder.itemView.btnDel.visibility = if(data[0].children!![tabLayout.selectedTabPosition].code=="001006003002") View.VISIBLE else View.GONE
           
           holder.itemView.btnDel.setMultipleClick {
              deleArticlePresenter.deleArticle(bean)
           }
         super.onBindViewHolder(holder, position)
      }



   }
   // Guards for the one-time item decorations of the list and grid layouts.
   var isAddItemDecoration1=false
   var isAddItemDecoration2=false
}
