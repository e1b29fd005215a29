/**
 * Holds one reusable explosion at a grid point. explode() places and restarts it. While it is
 * active, check() kills a walking LGM within half a cell and asks the map to blow a mine.
 * Display.drawExplosion advances it one frame per draw, and it goes inactive after frame 5.
 */
public class Explosion
{
    private int state = 0;
    private double gx;
    private double gy;
    private boolean active = false;

    public Explosion()
    {
    }
    
    public void explode(double expX, double expY)
    {
        gx = expX;
        gy = expY;
        state = 0;
        active = true;
    }
    
    public void check(LGM lgm, Map map, Tank1 tank, Display display)
    {
        if(!active)
        {
            return;
        }
        // Only a walking LGM can be killed, and only within 0.5 cells. One in a parachute is
        // untouched.
        if(lgm.isAlive() && lgm.isOut() && !lgm.isChute())
        {
            double lgx = lgm.getGX();
            double lgy = lgm.getGY();
            double ldist = Math.sqrt((gx-lgx)*(gx-lgx)+(gy-lgy)*(gy-lgy));
            if(ldist<0.5)
            {
                lgm.kill();
                display.displayMessage("Your little green man has been killed");
            }
        }
        // Requested on every check while active, at the cell found by truncating the position.
        map.blowMine((int)gx,(int)gy, tank);
    }
    
    public void increment()
    {
        state++;
        if(state>5)
            active=false;

    }
    
    public double getGX()
    {
        return gx;
    }
    public double getGY()
    {
        return gy;
    }
    public int getState()
    {
        return state;
    }
    public boolean isActive()
    {
        return active;
    }
}
