/*
 * Turns keyboard and mouse events into state that is read by polling. Each mapped key sets a flag
 * on press and clears it on release, so a held key keeps its command active on every poll.
 * getCommands packs the twelve flags into a fresh array. A click is stored as tile coordinates
 * until read, and entering or leaving the component swaps the cursor that getCursor reports.
 */
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

public class TankKeyInput extends MouseInputAdapter implements KeyListener
{
	/**
	 * Must equal the number of slots getCommands fills, indices 0 to 11.
	 */
	private static final int NUMBER_OF_COMMANDS = 12;
	private boolean isMoveUp;
	private boolean isMoveDown;
	private boolean isMoveLeft;
	private boolean isMoveRight;
	private boolean isFire;
	
	private boolean isRetIn;
	private boolean isRetOut;
	
	private boolean isScrnUp;
	private boolean isScrnDown;
	private boolean isScrnLeft;
	private boolean isScrnRight;
	
	private boolean isLayMine;
	
	private boolean isClick;
	private boolean inFrame;
	private Cursor currentCursor;
	private int x, y;
	private boolean[] commandarray;
	
	public TankKeyInput()
	{
		currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		isRetIn = false;
		isMoveUp = false;
		isRetOut = false;
		isMoveLeft = false;
		isMoveDown = false; 
		isMoveRight = false;
		isFire = false;
		
		isScrnUp = false;
		isScrnDown = false;
		isScrnLeft = false;
		isScrnRight = false;
		isLayMine = false;
	}

	/**
	 * Slot order is W, S, A, D, Space, Q, E, then the Up, Down, Left and Right arrows, then Shift.
	 * A fresh array per call means a kept result never changes later.
	 */
	public boolean[] getCommands()
	{
		commandarray  = new boolean[NUMBER_OF_COMMANDS];
		if(isMoveUp)
			commandarray[0] = true;
		if(isMoveDown)
			commandarray[1] = true;
		if(isMoveLeft)
			commandarray[2] = true;
		if(isMoveRight)
			commandarray[3] = true;
		if(isFire)
			commandarray[4] = true;
		if(isRetIn)
			commandarray[5] = true;
		if(isRetOut)
			commandarray[6] = true;
		if(isScrnUp)
			commandarray[7] = true;
		if(isScrnDown)
			commandarray[8] = true;
		if(isScrnLeft)
			commandarray[9] = true;
		if(isScrnRight)
			commandarray[10] = true;
		if(isLayMine)
			commandarray[11] = true;

		
		return commandarray;
	}
	public int getNumCommands()
	{
		return NUMBER_OF_COMMANDS;
	}
	
	/**
	 * Only the key code is compared, so a key's flag is set whatever modifiers are held; each
	 * event sets at most one flag.
	 */
	public synchronized void keyPressed(KeyEvent e){
		int k = e.getKeyCode();
		
		if(k == KeyEvent.VK_Q)
			isRetIn = true;
		else if(k == KeyEvent.VK_W)
			isMoveUp = true;
		else if(k == KeyEvent.VK_E)
			isRetOut = true;
		else if(k == KeyEvent.VK_A)
			isMoveLeft = true;
		else if(k == KeyEvent.VK_S)
			isMoveDown = true;
		else if(k == KeyEvent.VK_D)
			isMoveRight = true;
		else if(k == KeyEvent.VK_SPACE)
			isFire = true;
		else if(k == KeyEvent.VK_LEFT)
			isScrnLeft = true;
		else if(k == KeyEvent.VK_UP)
			isScrnUp = true;
		else if(k == KeyEvent.VK_RIGHT)
			isScrnRight = true;
		else if(k == KeyEvent.VK_DOWN)
			isScrnDown = true;
		else if(k == KeyEvent.VK_SHIFT)
			isLayMine = true;
	}
	/**
	 * Clears exactly the flag its key set on press.
	 */
	public synchronized void keyReleased(KeyEvent e){
		int k = e.getKeyCode();
		if(k == KeyEvent.VK_Q)
			isRetIn = false;
		else if(k == KeyEvent.VK_W)
			isMoveUp = false;
		else if(k == KeyEvent.VK_E)
			isRetOut = false;
		else if(k == KeyEvent.VK_A)
			isMoveLeft = false;
		else if(k == KeyEvent.VK_S)
			isMoveDown = false;
		else if(k == KeyEvent.VK_D)
			isMoveRight = false;
		else if(k == KeyEvent.VK_SPACE)
			isFire = false;
		else if(k == KeyEvent.VK_LEFT)
			isScrnLeft = false;
		else if(k == KeyEvent.VK_UP)
			isScrnUp = false;
		else if(k == KeyEvent.VK_RIGHT)
			isScrnRight = false;
		else if(k == KeyEvent.VK_DOWN)
			isScrnDown = false;
		else if(k == KeyEvent.VK_SHIFT)
			isLayMine = false;
	}
	public void keyTyped(KeyEvent e){
	}	
	
	public void mouseClicked(MouseEvent e){
		//mouse grid location
		x = e.getX()/16;
		y = e.getY()/16;
		isClick = true;
	}
	public int getXC(){
		// Reading either coordinate clears the click flag, so check getIsClick first and read both
		// before the next click.
		isClick = false;
		return x;
	}
	public int getYC(){
		isClick = false;
		return y;
	}
	public boolean getIsClick(){
		return isClick;
	}
	public void mouseEntered(MouseEvent e){
		// The crosshair is only reported while the pointer is inside; applying it is left to
		// whoever calls getCursor.
		currentCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
		inFrame = true;
	}
	public Cursor getCursor(){
		return currentCursor;
	}
	public void mouseExited(MouseEvent e){
		currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		inFrame = false;
	}
	public boolean getInFrame(){
		return inFrame;
	}
	
}
