/*
 * Keeps an ordered list of pages plus a current page and its index, and moves that position as
 * pages are appended, inserted, deleted, swapped or jumped to. Index -1 means no position yet; the
 * next nextPage then lands on index 0, creating a page if the list is empty. The flag setters
 * forward a value only to the pages already in the list.
 */
package wkb.core2.canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理page实例，包括插入，删除，page之间切换等
 */
public class Pages {
    //页面容量 2048
    private final static int MAX_PAGE_SIZE = 2048;
    private List<Page> pages;
    private Page page;
    private int pageIndex;

    public Pages() {
        initialization();
    }

    /**
     * 初始化 即清空page(s)并默认生成第一个页面
     */
    public void initialization() {
        pages = new ArrayList<>();
        // Starting at -1 lets nextPage append the first page and move to index 0.
        pageIndex = -1;
        nextPage();
    }

    /**
     * 关联外部page(s)
     */
    public void setPages(List<Page> pages) {
        this.pages = pages;
        // The index goes back to -1 but the current page object is left as it was.
        pageIndex = -1;
    }

    /**
     * 清空当前page(s)
     */
    public void deleteAll() {
        pages = new ArrayList<>();
        pageIndex = -1;
    }

    /**
     * 可移动性
     */
    public void movable(boolean movable) {
        for (Page page : pages)
            page.movable(movable);
    }

    /**
     * 可缩放性
     */
    public void scalable(boolean scalable) {
        for (Page page : pages)
            page.scalable(scalable);
    }

    /**
     * 可旋转性
     */
    public void rotatable(boolean rotatable) {
        for (Page page : pages)
            page.rotatable(rotatable);
    }

    /**
     * 是否支持单向运动
     */
    public void onewaymovement(boolean onewaymovement) {
        for (Page page : pages)
            page.onewaymovement(onewaymovement);
    }
    /**
     * 获取 当前page(s)
     */
    public List<Page> all() {
        return pages;
    }

    /**
     * 获取当前page
     */
    public Page current() {
        return page;
    }


    /**
     * 获取page(s)的 大小
     */
    public int size() {
        return pages.size();
    }

    public int index() {
        return pageIndex;
    }

    /**
     * 插入
     */
    public Page insert(int index, boolean flag) {
        // With flag true the page goes after a position, so index runs 1..size and index == size
        // appends; with flag false it goes before, so index runs 0..size-1. Any other index
        // returns null and changes nothing.
        Page p = null;
        if (flag) {//true:之后
            if (index < 1 || index > pages.size()) return null;
            p = new Page();
            if (index < pages.size())//插到中间
                pages.add(index, p);
            else//插到尾部
                pages.add(p);
        } else {//false:之前
            if (index < 0 || index > pages.size() - 1) return null;
            p = new Page();
            pages.add(index, p);
        }

        // A page inserted at, just before or just after the current index becomes current.
        // Otherwise an insert below shifts the index up to keep the same page current (current 5,
        // insert at 2 gives 6), and an insert further above changes nothing.
        if (Math.abs(pageIndex - index) <= 1) {//(index=pageIndex) 或 (index=pageIndex-1) 或(index=pageIndex+1)
            pageIndex = index;
            page = p;
        } else {//其他情况
            if (index < pageIndex) {
                pageIndex += 1;
                page = pages.get(pageIndex);
            }
        }
        return page;
    }

    public Page delete(int index) {
        // The last remaining page can't be deleted, so the list never becomes empty here.
        if (pages.size() == 1 || index < 0 || index > pages.size() - 1) return null;
        pages.remove(index);
        // Deleting at or after the current index keeps it unless it now points past the end (3
        // pages, current 2, delete 2 gives 1); deleting before it shifts it down to follow the
        // same page.
        if (pageIndex <= index) {
            if (pageIndex > pages.size() - 1)
                pageIndex = pages.size() - 1;
        } else if (pageIndex > index) {
            pageIndex -= 1;
        }
        return page = pages.get(pageIndex);
    }

    /**
     * 获取某页
     */
    public Page get(int index) {
        if (index < 0 || index > pages.size() - 1) return null;
        return pages.get(index);
    }

    /**
     * 页面前进
     */
    public Page nextPage() {
        // Stops at index 2047 and returns the current page unchanged.
        if (pageIndex == MAX_PAGE_SIZE - 1) return page;
        if (pageIndex == pages.size() - 1) {
            page = new Page();
            pages.add(page);
        } else {
            page = pages.get(pageIndex + 1);
        }
        pageIndex += 1;
        return page;
    }

    public Page prePage() {
        if (pageIndex == 0) return page;
        page = pages.get(pageIndex - 1);
        pageIndex -= 1;
        return page;
    }

    public void clear(int index) {
        if (index < 0 || index > pages.size() - 1) return;
        get(index).clear();
    }

    /**
     * 页面to page
     */
    public Page trun2Page(int index) {
        if (index < 0 || index > (pages.size() - 1)) return null;
        pageIndex = index;
        page = pages.get(index);
        return page;
    }

    public Page swap(int index, int index0) {
        if (index0 < 0 || index0 > (pages.size() - 1)) return null;
        Collections.swap(pages, index, index0);
        // The index follows the page it pointed to, so the same page stays current.
        if (pageIndex == index0)
            pageIndex = index;
        else if (pageIndex == index)
            pageIndex = index0;
        if (pageIndex >= 0)
            page = pages.get(pageIndex);
        return page;
    }
}
