// Working replacement of the swipe-menu list library (not served by any registry here),
// written from its callers: builds the menu that a swiped row shows.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
