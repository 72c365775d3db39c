/*
 * Adds fades to the modal overlay. start runs a three-second fade-in from alpha 0 up to the
 * visible alpha, and stop runs a 300 ms fade-out that hides the panel when it ends. Both swap the
 * target on one shared animator, so a later call cancels an earlier fade. They run directly on the
 * dispatch thread and otherwise through SwingUtil.invokeAndWaitSilent. setVisible(false) triggers
 * the fade-out instead of hiding at once, except on the very first setVisible call.
 */
package com.norvatro.assistant.ui.util.modal;

import com.norvatro.swing.SwingUtil;

import java.awt.Color;
import java.awt.EventQueue;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class AnimatedModalPanel extends ModalPanel
{
	private Animator animator;
	
	/**
	 * False until the first setVisible call, so an initial hide is applied directly rather than
	 * animated.
	 */
	private boolean visibleSet = false;
	
	private TimingTarget fadeInTarget = new TimingTarget()
	{
		public void begin()
		{
			setAlpha(0);
		}

		public void end()
		{
		}

		public void repeat()
		{
		}

		public void timingEvent(float fraction)
		{
			// Alpha only rises here. With a visible alpha of 0.75 and a fraction of 0.4 it becomes
			// 0.3, unless the panel already shows more than that.
			float newAlpha = fraction * getVisibleAlpha();
			
			if(newAlpha > getAlpha())
			{
				setAlpha(newAlpha);
			}
		}
	};
	private TimingTarget fadeOutTarget = new TimingTarget()
	{
		private float startAlpha;
		
		public void begin()
		{
			startAlpha = getAlpha();
		}

		public void end()
		{
			// Calls the superclass setVisible directly, bypassing the override that would start
			// another fade-out.
			hide2();
		}

		public void repeat()
		{
		}

		public void timingEvent(float fraction)
		{
			// Falls linearly from the alpha seen at begin. Starting at 0.6, a fraction of 0.5
			// gives 0.3, and alpha never rises during the fade-out.
			float newAlpha = startAlpha - (fraction * startAlpha);
			
			if(newAlpha < getAlpha())
			{
				setAlpha(newAlpha);
			}
		}
	};

	public AnimatedModalPanel()
	{		
		this.animator = new Animator(3000);
		// Acceleration and deceleration of 0.1 ease the first and last tenth of each fade.
		this.animator.setAcceleration(.1f);
		this.animator.setDeceleration(.1f);
		
		setOverlayColor(Color.DARK_GRAY);
	}
	
	public void start()
	{
		Runnable starter = new Runnable()
		{
			public void run()
			{
				synchronized(animator)
				{
					animator.stop();
					animator.removeTarget(fadeOutTarget);
					animator.removeTarget(fadeInTarget);
					animator.setDuration(3000);
					animator.addTarget(fadeInTarget);
					animator.start();
				}
			}
		};
		
		if(EventQueue.isDispatchThread())
		{
			starter.run();
		}
		else
		{
			SwingUtil.invokeAndWaitSilent(starter);
		}
	}
	
	public void stop()
	{
		Runnable stopper = new Runnable()
		{
			public void run()
			{
				synchronized(animator)
				{
					animator.stop();
					animator.removeTarget(fadeOutTarget);
					animator.removeTarget(fadeInTarget);
					animator.setDuration(300);
					animator.addTarget(fadeOutTarget);
					animator.start();
				}
			}
		};
		
		if(EventQueue.isDispatchThread())
		{
			stopper.run();
		}
		else
		{
			SwingUtil.invokeAndWaitSilent(stopper);
		}
	}
	
	private void hide2()
	{
		super.setVisible(false);
	}
	
	public void setVisible(boolean visible)
	{
		if(!visible && visibleSet)
		{
			stop();
		}
		else
		{
			super.setVisible(visible);
		}
		
		visibleSet = true;
	}
}
