/*
 * Renders the game into a fixed-size Swing window using two pairs of off-screen images. The draw
 * methods paint the 240x240 map view into hiddenImage and the 160x240 status panel into
 * hStatusImage. showhidden() then copies both onto the shown images that the JLabels display, so a
 * frame appears only once it is complete. Grid positions become pixels at 16 per cell, so the view
 * spans 15 cells. Five exclusive toggle buttons choose a build kind, read through getBuildCount().
 * Keyboard and mouse input go to a TankKeyInput, whose state the getters pass through.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Display extends JFrame
{

    private JMenuBar menu;
    private JPanel display;
    private JPanel msg;
    private JTextArea txt;
    private ButtonGroup buttonGroup;
    private JToggleButton tree;
    private JToggleButton road;
    private JToggleButton wall;
    private JToggleButton pill;
    private JToggleButton mine;
    private JPanel status;
    /**
     * Back buffer for the map view. All sprite drawing lands here and is seen only after
     * showhidden() copies it.
     */
    private BufferedImage hiddenImage;
    /**
     * Front buffer wrapped by the view's JLabel; only showhidden() writes to it.
     */
    private BufferedImage shownImage;
    private Graphics2D hidden;
    private Graphics2D shown;
    /**
     * The status panel uses the same back/front pair of images as the map view.
     */
    private BufferedImage hStatusImage;
    private BufferedImage sStatusImage;
    private Graphics2D hStatus;
    private Graphics2D sStatus;
    private String mytankfile = "mytank.png";
    private String reticulefile = "reticule.png";
    private String bulletfile = "bullet.png";
    private String myboattankfile = "bmytank.png";
    private String ex0file = "ex0.png";
    private String ex1file = "ex1.png";
    private String ex2file = "ex2.png";
    private String ex3file = "ex3.png";
    private String ex4file = "ex4.png";
    private String ex5file = "ex5.png";
    private String ilgmfile = "lgm.png";
    private String statusbgfile = "statusbg.png";
    private String numbersfile = "numbers.png";
    private String chutelgmfile = "lgmair.png";
    private Image mytank;
    private Image bmytank;
    private Image reticule;
    private Image bullet;
    private Image ex0, ex1, ex2, ex3, ex4, ex5;
    private Image ilgm;
    private Image statusbg;
    private Image numbers;
    private Image chutelgm;
    /**
     * Build kind set by the toggle listeners: 0 tree, 1 road, 2 wall, 3 pill, 4 mine. It starts at
     * 0, which matches the tree button, the one created selected.
     */
    private int buildcount;
    private TankKeyInput key;
    private Map map;
    /**
     * Fill colour for every bar drawn by drawNearBaseStatus and drawTankStatus. It is set on
     * hStatus once, in initComponents.
     */
    Color statuscolor;
    
    /**
     * Loads every sprite before building the window. A missing image throws from loadImage before
     * initComponents runs, so the frame is then never shown.
     */
    public Display(Map map)
    {
        this.map=map;
        mytank=loadImage(mytankfile);
        bmytank=loadImage(myboattankfile);
        reticule=loadImage(reticulefile);
        bullet=loadImage(bulletfile);
        ex0=loadImage(ex0file);
        ex1=loadImage(ex1file);
        ex2=loadImage(ex2file);
        ex3=loadImage(ex3file);
        ex4=loadImage(ex4file);
        ex5=loadImage(ex5file);
        ilgm=loadImage(ilgmfile);
        statusbg=loadImage(statusbgfile);
        numbers=loadImage(numbersfile);
        chutelgm=loadImage(chutelgmfile);
        initComponents();
    }
    
    
    /**
     * Builds the buffers and a null layout with fixed bounds inside a non-resizable 490x413 frame,
     * then shows the frame and requests focus.
     */
    private void initComponents()
    {
        hiddenImage=new BufferedImage(240,240,BufferedImage.TYPE_INT_ARGB);
        shownImage=new BufferedImage(240,240,BufferedImage.TYPE_INT_ARGB);
        hidden=hiddenImage.createGraphics();
        shown=shownImage.createGraphics();
        hStatusImage=new BufferedImage(160,240,BufferedImage.TYPE_INT_ARGB);
        sStatusImage=new BufferedImage(160,240,BufferedImage.TYPE_INT_ARGB);
        hStatus=hStatusImage.createGraphics();
        sStatus=sStatusImage.createGraphics();
        // Only the back buffers get antialiasing; the front ones just receive finished copies.
        hidden.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        hStatus.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        display=new JPanel();
        msg=new JPanel();
        ImageIcon i=new ImageIcon(loadImage("butrees.png"));
        tree=new JToggleButton(i,true);
        // Each listener acts only when its button becomes selected, because ChangeListeners also
        // fire on deselection, press and rollover.
        tree.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event)
            {
                if(tree.isSelected())
                    buildcount = 0;
            }
        });
        i=new ImageIcon(loadImage("buroad.png"));
        road=new JToggleButton(i);
        road.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event)
            {
                if(road.isSelected())
                    buildcount = 1;
            }
        });
        i=new ImageIcon(loadImage("buwall.png"));
        wall=new JToggleButton(i);
                wall.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event)
            {
                if(wall.isSelected())
                    buildcount = 2;
            }
        });
        i=new ImageIcon(loadImage("bupill.png"));
        pill=new JToggleButton(i);
                pill.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event)
            {
                if(pill.isSelected())
                    buildcount = 3;
            }
        });
        i=new ImageIcon(loadImage("bumine.png"));
        mine=new JToggleButton(i);
                mine.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event)
            {
                if(mine.isSelected())
                    buildcount = 4;
            }
        });
        status=new JPanel();
        menu=new JMenuBar();
        buttonGroup=new ButtonGroup();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Tank");
        setSize(490,413);
        setLayout(null);
        setResizable(false);
        setJMenuBar(menu);
        // Lets Tab reach the key listener instead of moving focus between components.
        setFocusTraversalKeysEnabled(false);
        add(display);
        add(msg);
        add(tree);
        add(road);
        add(wall);
        add(pill);
        add(mine);
        add(status);
        // Child components refuse focus so that key events keep going to the frame, where the key
        // listener is registered.
        display.setFocusable(false);
        display.setBounds(60,10,240,240);
        display.setBackground(Color.black);
        display.setLayout(null);
        msg.setFocusable(false);
        msg.setBounds(10,270,470,110);
        msg.setBackground(Color.pink);
        msg.setLayout(new BorderLayout());
        txt=new JTextArea();
        txt.setEditable(false);
        txt.setFocusable(false);
        txt.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(txt);
        msg.add(scroll);
        // The button group makes the five build toggles mutually exclusive.
        buttonGroup.add(tree);
        tree.setFocusable(false);
        tree.setBounds(10,10,40,40);
        buttonGroup.add(road);
        road.setFocusable(false);
        road.setBounds(10,60,40,40);
        buttonGroup.add(wall);
        wall.setFocusable(false);
        wall.setBounds(10,110,40,40);
        buttonGroup.add(pill);
        pill.setFocusable(false);
        pill.setBounds(10,160,40,40);
        buttonGroup.add(mine);
        mine.setFocusable(false);
        mine.setBounds(10,210,40,40);
        status.setFocusable(false);
        status.setBounds(320,10,160,240);
        status.setBackground(Color.black);
        status.setLayout(null);
        // The labels show the front images directly, so repainting their panels after showhidden()
        // brings up the new frame.
        ImageIcon icon=new ImageIcon(shownImage);
        JLabel displaydraw=new JLabel(icon);
        ImageIcon icon2=new ImageIcon(sStatusImage);
        JLabel statusdraw=new JLabel(icon2);
        display.add(displaydraw);
        displaydraw.setBounds(0,0,240,240);
        status.add(statusdraw);
        statusdraw.setBounds(0,0,160,240);
        statuscolor=new Color(64,94,30);
        hStatus.setColor(statuscolor);
        key=new TankKeyInput();
        addKeyListener(key);
        // Mouse events come from the view panel, so their coordinates are relative to the 240x240
        // view rather than the frame.
        display.addMouseListener(key);
        display.addMouseMotionListener(key);
        setVisible(true);
        requestFocus();
    }
    
    
    
    /**
     * Returns the loaded image, or throws a RuntimeException naming the file when the resource
     * lookup also finds nothing.
     */
    private Image loadImage(String file)
    {
        
        //Tries the current directory first, then the name as a URL,
        //then Display's resource path.
        ImageIcon icon = new ImageIcon(file);
        
        if(icon == null || icon.getImageLoadStatus() != MediaTracker.COMPLETE)
        {
            try{
                // A plain file name is not a valid URL. The exception this throws is ignored so
                // that the resource lookup is tried next.
                URL url = new URL(file);
                icon = new ImageIcon(url);
            }catch(Exception e){}
        }
        
        if(icon == null || icon.getImageLoadStatus() != MediaTracker.COMPLETE)
        {
            
            URL url = Display.class.getResource(file);
            if (url == null)
            {
                throw new RuntimeException("image "+file+" not found");
            }
            icon = new ImageIcon(url);
        }

        return icon.getImage();
    }
    
    
    /**
     * Scales cell coordinates to pixels: cell 3,2 becomes 48,32. The image Map.getMap returns for
     * that point is drawn at the view's top-left corner.
     */
    public void drawMap(int px, int py)
    {
        int pix = px*16;
        int piy = py*16;
        hidden.drawImage(map.getMap(pix,piy),0,0,null);
    }

    /**
     * Digits come from the numbers strip, where digit d is the 10x14 source rectangle starting at
     * x = 10*d. One digit is centred at x+5 in a 20 px slot, while two digits fill the slot. For
     * example, 47 copies source 40..50 to x..x+10 and source 70..80 to x+10..x+20. Negative values
     * and values of 100 or more draw nothing and log a message instead.
     */
    private void drawStatusNumber(int x, int y, int num)
    {
        //display message if num is not below 100
        if(num<0)
        {
            displayMessage("Error: Tried to display negative status number");
            return;
        }
        if(num<10)
        {
            int numx = 10*num;
            hStatus.drawImage(numbers, x+5,y, x+15,y+14, numx,0, numx+10,14, null);
            return;
        }
        else if(num<100)
        {
            int ones = num%10;
            int tens = num/10;
            int onesx = 10*ones;
            int tensx = 10*tens;
            hStatus.drawImage(numbers, x,y, x+10,y+14, tensx,0, tensx+10,14, null);
            hStatus.drawImage(numbers, x+10,y, x+20,y+14, onesx,0, onesx+10,14, null);
            return;
        }
        else
        {
            displayMessage("Error: Status number overflow");
            return;
        }
    }
    
    /**
     * Right-aligns up to three digits in a 30 px slot: units always land at x+20, tens at x+10 and
     * hundreds at x. For 305 it copies source x 30, 0 and 50. Values of 1000 or more fall through
     * all branches and draw and log nothing.
     */
    private void drawKDNumber(int x, int y, int num)
    {
        //numbers of 1000 or more are not drawn
        if(num<0)
        {
            displayMessage("Error: Tried to display negative K/D number");
            return;
        }
        if(num<10)
        {
            int numx = 10*num;
            hStatus.drawImage(numbers, x+20,y, x+30,y+14, numx,0, numx+10,14, null);
            return;
        }
        else if(num<100)
        {
            int ones = num%10;
            int tens = num/10;
            int onesx = 10*ones;
            int tensx = 10*tens;
            hStatus.drawImage(numbers, x+10,y, x+20,y+14, tensx,0, tensx+10,14, null);
            hStatus.drawImage(numbers, x+20,y, x+30,y+14, onesx,0, onesx+10,14, null);
            return;
        }
        else if(num<1000)
        {
            int ones = num%10;
            int tens = (num%100)/10;
            int hund = num/100;
            int onesx = 10*ones;
            int tensx = 10*tens;
            int hundx = 10*hund;
            hStatus.drawImage(numbers, x,y, x+10,y+14, hundx,0, hundx+10,14, null);
            hStatus.drawImage(numbers, x+10,y, x+20,y+14, tensx,0, tensx+10,14, null);
            hStatus.drawImage(numbers, x+20,y, x+30,y+14, onesx,0, onesx+10,14, null);
            return;
        }
    }
    
    /**
     * Horizontal bars are 68 px long when full; ammo and mines are full at 90 and health at 18.
     * Ammo 45 gives (int)(45/90.0*68) = 34 px. Dividing by a double keeps small values from
     * truncating to zero before scaling.
     */
    private void drawNearBaseStatus(int ammo, int mines, int health)
    {
        int ammopix = (int)(ammo/90.0*68.0);
        int minespix = (int)(mines/90.0*68.0);
        int healthpix = (int)(health/18.0*68.0);
        hStatus.fillRect(13,210,ammopix,3);
        hStatus.fillRect(13,220,minespix,3);
        hStatus.fillRect(13,230,healthpix,3);
    }
    
    /**
     * Vertical bars keep their bottom edge at y=224 and grow upward: 3 px per ammo or mine, 6 px
     * per wood and 15 px per health point above 1. Ammo 40 fills y 104..224.
     */
    private void drawTankStatus(int ammo, int mines, int health, int wood)
    {
        int ammopix = ammo*3;
        int minespix = mines*3;
        int woodpix = wood*6;
        int healthpix = (health-1)*15;
        hStatus.fillRect(107,224-ammopix,5,ammopix);
        hStatus.fillRect(119,224-minespix,5,minespix);
        hStatus.fillRect(131,224-healthpix,5,healthpix);
        hStatus.fillRect(143,224-woodpix,5,woodpix);
    }
    
    
    /**
     * Rotates the back buffer's transform about the tank's pixel point, then draws the sprite
     * offset so that point falls inside it; the boat sprite uses its own offset. It rotates back
     * afterwards so later drawing is unrotated. The position comes straight from getX()/getY(),
     * with no view origin subtracted. The reticule is drawn after the transform is restored, so it
     * never turns.
     */
    public void drawTank(Tank1 tank)
    {
        double x = tank.getX();
        double y = tank.getY();
        double retx = tank.getRetX();
        double rety = tank.getRetY();
        double theta = tank.getTheta();
        double ix = x*16;
        double iy = y*16;
        double iretx = retx*16-8;
        double irety = rety*16-8;
        //translate tank location to the image's top-left corner
        double iix;
        double iiy;
        Image itank;
        if(tank.onBoat())
        {
            iix=ix-10;
            iiy=iy-6;
            itank=bmytank;
        }
        else
        {
            iix=ix-9;
            iiy=iy-5;
            itank=mytank;
        }
        hidden.rotate(theta,(int)Math.round(ix),(int)Math.round(iy));
        hidden.drawImage(itank, (int)Math.round(iix), (int)Math.round(iiy), null);
        hidden.rotate(-theta,(int)Math.round(ix),(int)Math.round(iy));
        hidden.drawImage(reticule, (int)Math.round(iretx), (int)Math.round(irety), null);
    }
    
    /**
     * Rotates about the given point and draws the boat-tank sprite with its top-left corner on
     * that point.
     */
    public void drawTank(double x, double y, double theta)
    {
        double ix = x*16;
        double iy = y*16;
        hidden.rotate(theta,(int)Math.round(ix),(int)Math.round(iy));
        hidden.drawImage(bmytank, (int)Math.round(ix), (int)Math.round(iy), null);
        hidden.rotate(-theta,(int)Math.round(ix),(int)Math.round(iy));
    }
    
    /**
     * Shifts the sprite 4 px left and 1.5 px up so the rotation point lies inside it. The inverse
     * rotate restores the transform for the next draw.
     */
    public void drawBullet(double x, double y, double theta)
    {
        double ix = x*16;
        double iy = y*16;
        //translate bullet location to the image's top-left corner
        double iix=ix-4;
        double iiy=iy-1.5;
        hidden.rotate(theta,(int)Math.round(ix),(int)Math.round(iy));
        hidden.drawImage(bullet, (int)Math.round(iix), (int)Math.round(iiy), null);
        hidden.rotate(-theta,(int)Math.round(ix),(int)Math.round(iy));
    }
    
    /**
     * Skips a man who is dead or inside the tank. gx-px and gy-py turn grid coordinates into cells
     * relative to the view origin before scaling by 16.
     */
    public void drawLGM(LGM lgm, int px, int py)
    {
        if(!lgm.isOut() || !lgm.isAlive())
        {
            return;
        }
        double gx = lgm.getGX();
        double gy = lgm.getGY();
        
        //translate lgm position to image position
        double x=gx-px;
        double y=gy-py;
        double ilgmx;
        double ilgmy;
        
        //choose correct image
        Image lgmi;
        if(!lgm.isChute())
        {
            ilgmx=x*16-1.5; ilgmy=y*16-2;
            lgmi=ilgm;
        }
        else
        {
            ilgmx=x*16-8; ilgmy=y*16-8;
            lgmi=chutelgm;
        }
        hidden.drawImage(lgmi, (int)Math.round(ilgmx), (int)Math.round(ilgmy), null);
    }
    
    /**
     * Drawing also drives the animation. Each call draws frame getState() (0 to 5) and then
     * increments it. The increment after frame 5 makes the explosion inactive, so it shows six
     * frames over six calls.
     */
    public void drawExplosion(Explosion e, int px, int py)
    {
        if(!e.isActive())
            return;
        double gx = e.getGX();
        double gy = e.getGY();

        //translate explosion position to image position
        double x=gx-px;
        double y=gy-py;
        
        
        int state = e.getState();

        //choose correct image
        double iexx;
        double iexy;
        iexx = x*16-8; iexy = y*16-8;
        if(state==0)
            hidden.drawImage(ex0, (int)Math.round(iexx), (int)Math.round(iexy), null);
        else if(state==1)
            hidden.drawImage(ex1, (int)Math.round(iexx), (int)Math.round(iexy), null);
        else if(state==2)
            hidden.drawImage(ex2, (int)Math.round(iexx), (int)Math.round(iexy), null);
        else if(state==3)
            hidden.drawImage(ex3, (int)Math.round(iexx), (int)Math.round(iexy), null);
        else if(state==4)
            hidden.drawImage(ex4, (int)Math.round(iexx), (int)Math.round(iexy), null);
        else if(state==5)
            hidden.drawImage(ex5, (int)Math.round(iexx), (int)Math.round(iexy), null);
        e.increment();
    }
    
    /**
     * Expects exactly 21 values and draws the background first so everything else sits on top.
     * s[0..1] go on the top row and s[2..10] on a three-by-three grid of two-digit numbers.
     * s[11..13] are right-aligned counts, s[14..16] the near-base bars and s[17..20] the tank's
     * ammo, mines, health and wood bars.
     */
    public void drawStatus(int[] s)
    {
        if(s.length!=21)
        {
            displayMessage("Error: status array of improper length");
            return;
        }
        hStatus.drawImage(statusbg, 0, 0, null);
        drawStatusNumber(33, 8, s[0]);
        drawStatusNumber(59, 8, s[1]);
        drawStatusNumber(4, 59, s[2]);
        drawStatusNumber(32, 59, s[3]);
        drawStatusNumber(60, 59, s[4]);
        drawStatusNumber(4, 100, s[5]);
        drawStatusNumber(32, 100, s[6]);
        drawStatusNumber(60, 100, s[7]);
        drawStatusNumber(4, 155, s[8]);
        drawStatusNumber(32, 155, s[9]);
        drawStatusNumber(60, 155, s[10]);
        drawKDNumber(123, 13, s[11]);
        drawKDNumber(123, 38, s[12]);
        drawKDNumber(123, 63, s[13]);
        drawNearBaseStatus(s[14], s[15], s[16]);
        drawTankStatus(s[17], s[18], s[19], s[20]);
    }

    public int getXC()
    {
        return key.getXC();
    }
    
    public int getYC()
    {
        return key.getYC();
    }

    public boolean getIsClick()
    {
        return key.getIsClick();
    }
    
    /**
     * Replaces JFrame's cursor with the one held by the input handler.
     */
    @Override
    public Cursor getCursor()
    {
        return key.getCursor();
    }
    public boolean getInFrame()
    {
        return key.getInFrame();
    }
    
    public int getBuildCount()
    {
        return buildcount;
    }
    
    /**
     * Publishes a finished frame by copying both back buffers to the front images and repainting
     * their panels. Call it after all drawing for the frame.
     */
    public void showhidden()
    {
        shown.drawImage(hiddenImage,0,0,null);
        display.repaint();
        sStatus.drawImage(hStatusImage,0,0,null);
        status.repaint();
    }
    
    public boolean[] getKeys()
    {
        return key.getCommands();
    }
    
    public int getNumKeys()
    {
        return key.getNumCommands();
    }
    
    /**
     * Appends a line to the message log and scrolls toward its end.
     */
    public void displayMessage(String string)
    {
        txt.append(string+"\n");
        int height = txt.getHeight();
        txt.scrollRectToVisible(new Rectangle(0,height-1,1,height));
        
    }

    /**
     * Does nothing; the window exists only once a Display is constructed with a Map.
     */
    public static void main(String[] args)
    {
        
    }
}
