/**
 * This class simulates a bullet object. The bullet moves forsome # of steps, step in x direction,
 * step in y direction, which are derived from x, y and theta variables. When step has concluded,
 * the bullet can be exploded or turned off.
 * 
 *
 */
public class Bullet {
	
	private double gx; //!< bullet global X
	private double gy; //!< bullet global Y
	private double theta; //!< bullet angle from east
	private double stepx; //!< bullet x travel per step
	private double stepy; //!< bullet y travel per step
	private int steps;
	private boolean active; //!< whether bullet is in flight
	
	private boolean toexplode; //!< whether bullet is exploded or not
	private double exgx; //!< x intersection for explosion (if any)
	private double exgy; //!< y intersection for explosion (if any)
	
	/**
	 * One sixth of a map unit per step, so 6 steps cover 1 unit.
	 */
	private double bulletSpeed = 0.16666666666666666; //!< distance travelled per step
	private double pillrange = 8.5; //!< distance a shot fired by a pill travels
	
	/**
	 * Create inactive bullet
	 */
	public Bullet() {
		active = false;
	}
	
	/**
	 * Returns true if bullet is active
	 * @return whether the bullet is active
	 */
	public boolean isActive() { return active; }
	
	/**
	 * Fire the bullet, fires a bullet from point (spx,spy) in direction stheta
	 * and with tank at (sx,sy), it fires either "retdist" square units
	 * if (spx,spy) is player position relative to tank position
	 * @param spx starting x offset relative to tank position
	 * @param spy starting y offset relative to tank position
	 * @param sx tank x position
	 * @param sy tank y position
	 * @param stheta direction to shoot at in radians
	 * @param retdist distance the bullet should shoot
	 */
	public void fire(double spx, double spy, double sx, double sy, double stheta, double retdist)
	{
		active=true;
		theta=stheta;
		// The 0.5 launch offset below is subtracted from the range. Example: retdist 8.5 gives
		// round(8.0 × 6) = 48 steps, which is 8 units from launch and 8.5 from the tank. A retdist
		// of 0.5 or less gives 0 or fewer steps, which step() turns into an immediate impact.
		steps = (int)Math.round((retdist-0.5)/bulletSpeed);
		stepx = bulletSpeed*Math.cos(theta);
		stepy = bulletSpeed*Math.sin(theta);
		
		// The bullet starts 0.5 units ahead of the tank along theta, shifted by (spx, spy).
		double tmpx = sx+.5*Math.cos(theta);
		double tmpy = sy+.5*Math.sin(theta);
		
		gx = spx+tmpx;
		gy = spy+tmpy;
	}
	
	/**
	 * Fires a shot from a pill that travels the constant distance \ref pillrange
	 * @param sgx starting global x
	 * @param sgy starting global y
	 * @param stheta direction to shoot at in radians
	 */
	public void fire(double sgx, double sgy, double stheta)
	{
		active=true;
		theta=stheta;
		// round(8.5 × 6) = 51 steps, so reach is 0.70711 + 8.5 units from the pill point.
		steps = (int)Math.round(pillrange/bulletSpeed);
		stepx = bulletSpeed*Math.cos(theta);
		stepy = bulletSpeed*Math.sin(theta);
		gx = sgx + 0.70711*Math.cos(theta);
		gy = sgy + 0.70711*Math.sin(theta);
	}
	
	/**
	 * Returns the theta this bullet is heading at
	 * @return direction heading in radians
	 */
	public double getTheta() { return theta; }
	
	/**
	 * Returns the difference between the bullet gx and gy position and a specified point
	 * @param px reference point
	 * @return bullet.gx -px
	 */
	public double getX(double px) {
		// This is an offset from px, not an absolute position. Use getGX for the global
		// coordinate.
		return gx-px;
	}
	
	/**
	 * Returns the difference between the bullet gx and gy position and a specified point
	 * @param py reference point
	 * @return gy-py
	 */
	public double getY(double py) {
		return gy - py;
	}
	
	public double getGX() { return gx; }
	public double getGY() { return gy; }
	
	/**
	 * If this is 0, was destroyed and needs to be exploded. Returns # of steps before self-impact
	 * @return remaining steps
	 */
	public int getSteps() { return steps; }
	
	/**
	 * Explodes the bullet instantly at its current location
	 */
	public void impact() {
		// explode must run before active is cleared, because explode ignores inactive bullets.
		explode(gx,gy);
		active = false;
	}	
	
	/**
	 * Checks if this bullet collides a tank and impacts this tank for 1 damage
	 * @param tank the tank to check for impact with
	 * @return if bullet has impacted the player
	 */
	public boolean isHitTank(Tank1 tank)
	{
		if(!active) { return false; }
		if(!tank.isAlive()) { return false; }
		
		double px = tank.getGX();
		double py = tank.getGY();
		double tx = .3125;
		// The axis-aligned hit box is 0.625 units square around the tank centre, whatever the
		// tank's heading.
		if(gx>=px-tx && gx <= px+tx && gy>=py-tx && gy<=py+tx) {
			tank.damageTank(1);
			tank.setOnBoat(false);
			// Deactivates the bullet so it cannot hit a second tank. The explosion is at the
			// bullet's position, not the tank's.
			impact();
			tank.push(theta);
			return true;
		}
		return false;
		
	}
	
	/**
	 * Performs a frame update on the position of this bullet
	 */
	public void step()
	{
		// The check runs before moving, so a bullet makes steps moves and explodes on the
		// following call.
		if(steps<=0) {
			impact();
			return;
		}
		gx+=stepx;
		gy+=stepy;
		steps--;
	}
	
	public void explode(double egx, double egy) {
		// An inactive bullet is not marked, and its explosion point stays unchanged.
		if(!active) {
			System.out.println("Tried to explode non-active bullet"); return;
		}
		toexplode = true;
		exgx = egx;
		exgy = egy;
	}
	
	public void exploded(){
		
		// Only the flag is cleared. exgx and exgy keep the last explosion point.
		toexplode = false;
	}
	
	public boolean isExplode() { return toexplode; }
	
	public double getExGX() {
		return exgx;
	}
	
	public double getExGY() {
		return exgy;
	}
	
	public static void main(String arg[]) {

	}

}
