/*
 * Slides a content view sideways over a full-screen shade layer and optional left and right menus:
 * negative content scrollX exposes the left menu, positive the right. onInterceptTouchEvent
 * decides when a horizontal drag belongs to the menu rather than to children. onTouchEvent then
 * moves the content and, on release, animates it open or closed through the Scroller that
 * computeScroll steps each frame. The enabled flags gate each direction; toggleMenu saves them on
 * opening and closing restores them. setContentView and setLeftMenu must precede any touch or
 * toggleMenu call, since those paths use both views.
 */
package com.galtevia.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.galtevia.R;
import com.galtevia.common.AppState;

public class SlidingMenu extends RelativeLayout {
	private int screenWidth;
	private int screenHeight;
	private int touchSlop;
	private View leftMenu;
	private View rightMenu;
	private View contentView;
	private RelativeLayout  shadeLayout;
	private float lastTouchX;
	private float lastTouchY;
	private Scroller scroller;
	private Context context;
	private int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * Starts true; each ACTION_DOWN in onInterceptTouchEvent resets it, and while true,
	 * interception takes the gesture from children.
	 */
	private boolean isDragging = true;
	/**
	 * Enabled flags captured when toggleMenu opens the left menu and restored when it closes.
	 */
	private boolean savedLeftEnabled = true;
	private boolean savedRightEnabled = false;
	private boolean leftMenuShown = false;
	private boolean rightMenuShown = false;
	private boolean leftEnabled = true;
	private boolean rightEnabled = false;
	
	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}
	
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SlidingMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The argument is an offset from the current scrollX, not a target, because
	 * Scroller.startScroll takes deltas; from -300, an argument of 300 ends at 0. invalidate
	 * starts the computeScroll loop.
	 */
	private void smoothScrollTo(int x) {
		int oldScrollX = contentView.getScrollX();
		int oldScrollY = contentView.getScrollY();  
		scroller.startScroll(oldScrollX, oldScrollY, 
				 x, contentView.getScrollY(), 500);  
		invalidate();
	}
	
	private void init(Context context) {
		this.context = context;
		shadeLayout = new RelativeLayout(context); 
		scroller = new Scroller(getContext());  
		ViewConfiguration conf = ViewConfiguration.get(getContext());
	 	touchSlop = conf.getScaledTouchSlop();
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
		// Requires an Activity context, since the cast throws ClassCastException otherwise; screen
		// size, not view size, fixes the shade layer's size.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight  = dm.heightPixels;
		
		LayoutParams p = new LayoutParams(screenWidth, screenHeight);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		shadeLayout.setLayoutParams(p);
	}

	private void trackVelocity(MotionEvent event) {
		if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}
	
	private int getLeftWidth() {
		return leftMenu == null ? 0 : leftMenu.getWidth();
	}

	private int getRightWidth() {
		return rightMenu == null ? 0 : rightMenu.getWidth();
	}
	
	/**
	 * Acts only when the content is fully closed (0) or the left menu is fully open (-leftWidth);
	 * positions in between are ignored. Only leftMenu must be set. Opening saves the
	 * current enabled flags and allows only the left menu; closing restores the saved flags.
	 */
	public final void toggleMenu() {
		if (contentView.getScrollX() == -getLeftWidth()
				|| contentView.getScrollX() == 0) {
			int x = leftMenu.getWidth();
			int currentX = contentView.getScrollX();
			
			if (currentX == 0) {
				leftMenu.setVisibility(View.VISIBLE);
				if (rightMenu != null) {
					rightMenu.setVisibility(View.INVISIBLE);
				}
				// From 0, offset -x lands at -leftWidth, e.g. 0 + (-300) = -300; the close
				// branch's +x returns to 0.
				smoothScrollTo(-x);
				savedLeftEnabled = leftEnabled;
				savedRightEnabled = rightEnabled;
				leftMenuShown = true;
				setMenuEnabled(true, false);
			} else if (currentX == -x) {
				smoothScrollTo(x);
				if (leftMenuShown) {
					leftMenuShown = false;
					setMenuEnabled(savedLeftEnabled, savedRightEnabled);
				}
			}
		}		
	}
	
	public final void setLeftMenu(View leftMenu) {
		this.leftMenu = leftMenu;
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		addView(this.leftMenu, p);
	}

	public final void setMenuEnabled(boolean leftEnabled, boolean rightEnabled) {
		this.leftEnabled = leftEnabled;
		this.rightEnabled = rightEnabled;
	}

	public final void setRightMenu(View rightMenu) {
		this.rightMenu = rightMenu;
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		p.addRule(ALIGN_PARENT_RIGHT);
		addView(this.rightMenu, p);
	}

	public final void setContentView(View contentView) {
		this.contentView = contentView;
		LayoutParams p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The screen-sized shade is added before the content, so bringToFront leaves the content
		// drawn over it. Each call adds another shade background and content view.
		LayoutParams pBgImg = new LayoutParams(screenWidth, screenHeight);
		pBgImg.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		View bgImg = new View(context); 
		bgImg.setBackgroundResource(R.drawable.shade_bg);
		shadeLayout.addView(bgImg,pBgImg);
		addView(shadeLayout,pBgImg);
		addView(this.contentView, p);
		this.contentView.bringToFront();
	}

	@Override
	public void computeScroll() {  
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int oldX = contentView.getScrollX();
				int oldY = contentView.getScrollY();  
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();  
				 
				if (oldX != x || oldY != y) {  
				 	if(null != contentView){
				 		contentView.scrollTo(x, y);
				 		// The shade trails the content by 10 px toward zero; content at -300 puts
				 		// the shade at -290.
				 		if(x<0){
				 			shadeLayout.scrollTo(x+10, y);					 			
				 		}else{
				 			shadeLayout.scrollTo(x-10, y);
				 		}
				 	}  
				 }  
				// Keeps redrawing, and so calling computeScroll, until the scroller finishes.
				invalidate();
			}
		} 
	}  
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			if (contentView.getScrollX() == -getLeftWidth()) {
				// A down is claimed only with the left menu fully open and the touch right of it
				// and below 45 dp; at density 2 that needs y > 90 px.
				if (lastTouchY > 45 * AppState.INSTANCE.density && lastTouchX > getLeftWidth()) {
					isDragging = true;
				} else {
					isDragging = false;
				}
			} else {
				isDragging = false;
			}
			
			if (leftEnabled) {
				leftMenu.setVisibility(View.VISIBLE);
				if (rightMenu != null) {
					rightMenu.setVisibility(View.INVISIBLE);
				}
			}
			
			// If both sides are enabled this runs last, leaving only the right menu visible;
			// rightMenu must then be set.
			if (rightEnabled) {
				leftMenu.setVisibility(View.INVISIBLE);
				rightMenu.setVisibility(View.VISIBLE);						
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastTouchX;
			float dxa = Math.abs(dx);
			float dya = Math.abs(y - lastTouchY);
			// A drag needs horizontal movement past touchSlop that exceeds vertical movement, and
			// MyGallery.isScrolling false.
			if(dxa > touchSlop && dxa > dya && !MyGallery.isScrolling) {
				if (leftEnabled) {
					// While the left menu is partly open any such move claims the drag; when
					// closed, only a rightward move (dx > 0) does.
					if (contentView.getScrollX() < 0) {
						isDragging = true;
						lastTouchX = x;
					} else {
						if (dx > 0) {
							isDragging = true;
							lastTouchX = x;				
						}
					}			
				} else if (rightEnabled) {
					if (contentView.getScrollX() > 0) {
						isDragging = true;
						lastTouchX = x;
					} else {
						if (dx < 0) {
							isDragging = true;
							lastTouchX = x;				
						}
					}					
				}
			}
			break;
		}
		
		// Velocity is tracked here only while unclaimed; once claimed, onTouchEvent adds each
		// event.
		if(!isDragging) {
			trackVelocity(event);
		}
		return isDragging;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackVelocity(event);
		VelocityTracker vt = velocityTracker;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float dx ;
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			// Returning false on ACTION_DOWN over the visible part of an open menu leaves that
			// gesture unconsumed by this view.
			if (contentView.getScrollX() == -getLeftWidth()) {
				if (lastTouchX < getLeftWidth()) {
					return false;
				}
			}
			
			if (contentView.getScrollX() == getRightWidth()) {
				if (lastTouchX > getWidth() - getRightWidth()) {
					return false;
				}
			}
			break;	
		case MotionEvent.ACTION_MOVE:
			if(isDragging) {
				// dx is positive when the finger moves left, pushing scrollX toward the right
				// menu.
				dx = lastTouchX - x;
				lastTouchX = x;
				float oldScrollX = contentView.getScrollX();  
				float newScrollX = oldScrollX + dx;
				if (leftEnabled && newScrollX > 0) {
					newScrollX = 0;
				}

				if (rightEnabled && newScrollX < 0) {
					newScrollX = 0;
				}

				// Once already negative, scrollX stays within [-leftWidth, 0]: leftWidth 300,
				// scrollX -250 and a rightward move of 80 give -330, clamped to -300. The positive
				// side mirrors this.
				if(dx < 0 && oldScrollX < 0) {
					float left = -getLeftWidth();
					if(newScrollX > 0) {
						newScrollX = 0;
					} else if(newScrollX < left){
						newScrollX =  left;
					}
				} else if(dx > 0 && oldScrollX > 0){
					float right = getRightWidth();
					if(newScrollX < 0) {
						newScrollX = 0;
					} else if(newScrollX > right){
						newScrollX = right;
					}
				}
				
				if(contentView != null && shadeLayout != null){
					contentView.scrollTo((int)newScrollX, contentView.getScrollY());	
					if(newScrollX<0){
						shadeLayout.scrollTo((int)newScrollX+10, contentView.getScrollY());
					}else{
						shadeLayout.scrollTo((int)newScrollX-10, contentView.getScrollY());
					}
				}
			}
			break;
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(isDragging) {
				// Pixels per second, capped at the system maximum fling velocity.
				vt.computeCurrentVelocity(1000, maxFlingVelocity);
				float xVelocity = vt.getXVelocity();
				int oldScrollX = contentView.getScrollX();
				float newScrollX = 0;
				// A fling over 50 px/s opens (rightward) or closes (leftward); otherwise it snaps
				// open past halfway: leftWidth 300, scrollX -200 < -150 gives offset -300 + 200 =
				// -100. Closing restores saved flags.
				if (oldScrollX <= 0 && leftEnabled) {
					if (xVelocity > 50) {
						newScrollX = -getLeftWidth() - oldScrollX;
					} else if (xVelocity < -50) {
						newScrollX = -oldScrollX;
						if (leftMenuShown) {
							leftMenuShown = false;
							setMenuEnabled(savedLeftEnabled, savedRightEnabled);
						}
					} else {
						if (oldScrollX < -getLeftWidth() / 2) {
							newScrollX = -getLeftWidth() - oldScrollX;
						} else {
							if (oldScrollX >= -getLeftWidth() / 2) {
								newScrollX = -oldScrollX;
								if (leftMenuShown) {
									leftMenuShown = false;
									setMenuEnabled(savedLeftEnabled, savedRightEnabled);
								}
							}
						}
					}
				}

				// Runs after the left block, so at scrollX 0 with both enabled its offset wins;
				// with neither enabled the offset stays 0.
				if (oldScrollX >= 0 && rightEnabled) {
					if (xVelocity < -50) {
						newScrollX = getRightWidth() - oldScrollX;
					} else if (xVelocity > 50) {
						newScrollX = -oldScrollX;
						if (rightMenuShown) {
							rightMenuShown = false;
							setMenuEnabled(savedLeftEnabled, savedRightEnabled);
						}
					} else {
						if (oldScrollX > getRightWidth() / 2) {
							newScrollX = getRightWidth() - oldScrollX;
						} else {
							if (oldScrollX <= getRightWidth() / 2) {
								newScrollX = -oldScrollX;
								if (rightMenuShown) {
									rightMenuShown = false;
									setMenuEnabled(savedLeftEnabled, savedRightEnabled);
								}
							}
						}
					}
				}
				
				smoothScrollTo((int)newScrollX);
				// clean up VelocityTracker
				if(velocityTracker != null) {
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		invalidate();  
	}

}
