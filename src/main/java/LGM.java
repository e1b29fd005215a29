/**
 * The LGM's current position is gx/gy, in grid units. The end point is the target it is
 * moving toward.
 */
public class LGM
{
    private boolean isAlive;
    private boolean isOut;
    private boolean isChute;
    private double gx;
    private double gy;
    private double endX;
    private double endY;
    private double deadX;
    private double deadY;
    private int destX;
    private int destY;
    private double speed;
    /**
     * Walking factor, multiplied each tick by the terrain speed from Map.getSpeed.
     */
    private double lgmspeed = 0.02;
    /**
     * Parachute step in cells per tick, independent of terrain.
     */
    private double chutespeed = 0.06;
    private int deathtimer;
    /**
     * Ticks a dead man waits before respawning.
     */
    private final int deathtimermax = 500;
    private double theta;
    /**
     * False while heading out to the target; true once it has built or given up and is returning
     * to the tank.
     */
    private boolean loop;
    private Tank1 tank;
    private boolean lay;
    private Map map;
    private boolean build;
    private int btype;
    private int bstate;
    private int carriedtrees;
    private boolean carriedpill;
    private boolean carriedmine;
    private boolean isharvest;
    private boolean repair;
    private Pillbox pillb;
    private int index;
    

    public LGM(Tank1 t, Map m)
    {
        map=m;
        tank=t;
        isAlive = true;
    }
    
    /**
     * Ignored while dead or parachuting. The man starts at the tank and aims at the centre of the
     * target cell, so destination 3,7 gives end point 3.5,7.5. Wood, a pill or a mine leave the
     * tank now and are handed back in toTank if still carried on return.
     */
    public void send(int lgx, int lgy, int type, int state, int trees, boolean pill, boolean mine, boolean harvest, boolean repair)
    {
        if(!isAlive || isChute)
        return;
        gx = tank.getGX();
        gy = tank.getGY();
        
        destX=lgx;
        destY=lgy;
        endX=destX+0.5;
        endY=destY+0.5;
        btype=type;
        bstate=state;
        
        double deltax = endX-gx;
        double deltay = endY-gy;
        theta=Math.atan2(deltay,deltax);
        isOut=true;
        loop=false;
        tank.takeWood(trees);
        carriedtrees = trees;
        carriedpill = pill;
        carriedmine = mine;
        this.repair = repair;
        if(carriedpill)
        {
            index = tank.takePill();
            pillb=map.getPill(index);
        }
        if(carriedmine)
        {
            tank.takeMine();
        }
        if(repair)
        {
            pillb=map.getPill(map.findPill(lgx,lgy));
        }
        isharvest = harvest;
    }
    
    /**
     * Starts the 500-tick respawn countdown and remembers where the man fell, for the parachute to
     * aim at. A carried pill is dropped on the truncated cell.
     */
    public void kill()
    {
        isAlive=false;
        deathtimer=deathtimermax;
        deadX=gx;
        deadY=gy;
        isharvest = false;
        if(carriedpill)
        {
            map.changeType((int)deadX, (int)deadY, 10, 47);
            pillb.layDeadPill((int)deadX, (int)deadY);
            carriedpill = false;
        }
    }
    
    /**
     * Re-aims at the tank's current position on every call, since the tank can move. Arrival means
     * within 0.2 cells on both axes. Harvesting then adds up to two wood. Unused trees go back one
     * at a time, and any beyond a full load are dropped.
     */
    public void toTank()
    {
        if(!isAlive)
            return;
        endX=tank.getGX();
        endY=tank.getGY();
        
        double deltax = endX-gx;
        double deltay = endY-gy;
        theta=Math.atan2(deltay,deltax);
        
        if(gx>endX-0.2 && gx<endX+0.2 && gy>endY-0.2 && gy<endY+0.2)
        {
            loop=false;
            isOut=false;
            if(isharvest)
            {
                if(!tank.woodFull())
                    tank.addWood();
                if(!tank.woodFull())
                    tank.addWood();
            }
            if(carriedtrees>0)
            {
                while(carriedtrees>0)
                {
                    if(!tank.woodFull())
                        tank.addWood();
                    carriedtrees--;
                }
            }
            if(carriedpill)
            {
                tank.givePill(index);
            }
            if(carriedmine)
            {
                if(!tank.minesFull())
                    tank.addMines();
            }
            
            map.correctLGMimpa(destX,destY);
        }
    }
    
    public void updateTheta()
    {
        double deltax = endX-gx;
        double deltay = endY-gy;
        theta=Math.atan2(deltay,deltax);
    }
    
    /**
     * Writes the chosen type and state to the destination cell. Clearing carriedtrees means spent
     * wood is not refunded on the way back.
     */
    public void build()
    {
        map.changeType(destX, destY, btype, bstate);
        map.setLGMimpa(destX,destY,false);
        if(carriedpill)
        {
            pillb.layPill(destX,destY,2);
            pillb.setCarried(false);
            carriedpill=false;
        }
        else if(repair)
        {
            pillb.repair();
        }
        if(carriedmine)
        {
            map.layMine(destX, destY);
            carriedmine = false;
        }
        carriedtrees=0;
    }
    
    public boolean isOut()
    {
        return isOut;
    }

    public boolean isAlive()
    {
        return isAlive;
    }
    
    public boolean isChute()
    {
        return isChute;
    }
    public double getGX()
    {
        return gx;
    }
    public double getGY()
    {
        return gy;
    }
    
    /**
     * Respawns the man in a parachute at grid 1,1, heading in a straight line for where he died.
     */
    private void regenLGM()
    {
        isChute=true;
        isAlive=true;
        gx=1.0;
        gy=1.0;
        //theta goes from start point to end point (dead point. exact pos doesn't matter)
        double deltax = deadX-gx;
        double deltay = deadY-gy;
        theta=Math.atan2(deltay,deltax);
    }
    
    /**
     * Turns the man back toward the tank and cancels the harvest, so no wood is gained.
     */
    private void giveUp()
    {
        loop=true;
        isharvest=false;
    }
    
    /**
     * Runs once per tick. The !loop guard makes build() fire once, on first coming within 0.1
     * cells of the target. Each axis is tested and moved separately, so a man blocked on one axis
     * still slides along the other. With terrain speed 1 and theta 0 he moves 0.02 cells per tick.
     * Only outbound steps refresh the heading; toTank sets it on the way back.
     */
    public void updateLGM()
    {
        if(isAlive && isOut && !isChute)
        {
            
            if(gx>endX-0.1 && gx<endX+0.1 && gy>endY-0.1 && gy<endY+0.1)
            {
                if(!loop)
                {
                    loop=true;
                    build();
                }
            }
            // Keeps the destination cell passable for the man so his own target never blocks him.
            map.setLGMimpa(destX, destY,false);
        //on the way back, head for the tank
        if(loop)
            {
                toTank();
            }
            speed = (map.getSpeed((int)gx, (int)gy));
            double deltax = Math.cos(theta)*speed*lgmspeed;
            double deltay = Math.sin(theta)*speed*lgmspeed;
            boolean impay = false;
            boolean impax = false;
            if(map.getLGMimpa((int)(gx+deltax),(int)(gy)))
            {
                impax=true;
            }
            if(map.getLGMimpa((int)(gx),(int)(gy+deltay)))
            {
                impay=true;
            }
            if(!impax)
                gx+=deltax;
            if(!impay)
                gy+=deltay;
            if(impax && impay && !loop)
            {
                giveUp();
            }
            
            //blocked on one axis with no movement on the other
            if(impax && !loop)
                if(Math.abs(deltay)<.001)
                    giveUp();

            if(impay && !loop)
                if(Math.abs(deltax)<.001)
                    giveUp();
            if(!loop)
                updateTheta();
        }
        // When the countdown runs out, regenLGM sets isChute, so the parachute block below moves
        // him in the same tick.
        if(!isAlive)
        {
            if(deathtimer<=0)
            {
                regenLGM();
            }
            else
            {
                deathtimer--;
            }
        }
        // kill leaves isOut unchanged. After landing, the walking branch therefore runs with loop
        // set, and he walks back to the tank.
        if(isChute)
        {
            double deltax = Math.cos(theta)*(chutespeed);
            double deltay = Math.sin(theta)*(chutespeed);
            gx+=deltax;
            gy+=deltay;
            if(gx>deadX-0.1 && gx<deadX+0.1 && gy>deadY-0.1 && gy<deadY+0.1)
            {
                isChute=false;
                loop=true;
            }
            
        }
    }
    
    
}
