/*
 * A two-car boss that slides in from the right and then moves its cars vertically past each other,
 * firing four leftward bullets at intervals. draw() advances the enter/patrol state, moves cars
 * and bullets, paints them and the health bar, and spawns a Bubble every 600 ticks. isDefeated()
 * handles collisions with the player, takes damage, and runs the death countdown held in depth.
 * Car and bullet x values are view-relative and get scrollLimit - 32 added for collisions and
 * effects.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class TwinCarEnemy extends ActiveSprite
{
	static final int STATE_ENTER = 0;
	static final int STATE_PATROL = 1;
	
	MainCanvas game;
	int leftX;
	int rightX;
	int leftY;
	int rightY;
	int speed;
	int state;
	int frame;
	int cycle;
	int tick;
	// bullet[x, y, dx]
	int bullets[][] = new int [4][3];
	int health;
	/**
	 * True once the cars reach their 50-pixel crossed position; moveCars reverses on it, and draw
	 * paints the right car first so the left one is drawn over it.
	 */
	boolean swapped;
	/**
	 * Stays false until the first volley is placed, so the all-zero bullets are neither drawn nor
	 * collided.
	 */
	boolean armed;
	
	public TwinCarEnemy(MainCanvas canvas)
	{
		super(126, 35, 98);
		game = canvas;
		leftX = 200;
		leftY = 35;
		rightX = 220;
		rightY = 65;
		state = STATE_ENTER;
		// 20 means alive; update() sets 19 at zero health, which starts the countdown in
		// isDefeated.
		depth = 20;
		health = 60;
	}

	void draw(Graphics g)
	{
		tick++;
		switch (state)
		{
		case STATE_ENTER:
			slideIn(g);
			break;
		case STATE_PATROL:
			moveCars(g);
			updateBullets(g);
			cycle++;
			break;
		}
		frame++;
		// Only parity of frame is used, and 9999 to 0 keeps the odd/even alternation.
		if (frame == 10000)
			frame = 0;
		
		if (!swapped)
		{
			if (armed)
				drawLeftBullets(g);
			drawLeftCar(g);
			if (armed)
				drawRightBullets(g);
			drawRightCar(g);
		}
		else
		{
			if (armed)
				drawRightBullets(g);
			drawRightCar(g);
			if (armed)
				drawLeftBullets(g);
			drawLeftCar(g);
		}
		
		if (tick % 600 == 0 && tick != 0)
		{
			// nextInt() & 2 is 0 or 2, so the Bubble appears at y 68 or 100.
			game.addEnemy(new Bubble(game.player.scrollLimit - 32 + 176, 68 + ((game.random.nextInt() & 2) * 16), 111, game, 6));
		}
		
		// draw health bar
		g.drawImage(MainCanvas.hudIcon, 144, 1, 0);
		g.setColor(0x000000);
		// The black overlay grows as health falls: at health 30 it covers 20 - 20*30/60 = 10
		// pixels, at 60 none.
		g.fillRect(145, 2, 20 - (20 * health / 60), 6);
	}
	
	void drawLeftCar(Graphics g)
	{
		game.drawIconA(g, leftX, leftY, 0);
		game.drawIconA(g, leftX + 18, leftY, 1 + (frame % 2));
		game.drawIconA(g, leftX + 30, leftY + 12, 1 + (frame % 2));
		game.drawIconA(g, leftX + 18, leftY + 25, 1 + (frame % 2));
	}

	void drawRightCar(Graphics g)
	{
		game.drawIconB(g, rightX, rightY, 0);
		game.drawIconB(g, rightX + 18, rightY, 1 + (frame % 2));
		game.drawIconB(g, rightX + 30, rightY + 12, 1 + (frame % 2));
		game.drawIconB(g, rightX + 18, rightY + 25, 1 + (frame % 2));
	}
	
	void drawLeftBullets(Graphics g)
	{
		for (int i = 0; i < 2; i++)
			game.drawIconA(g, bullets[i][0], bullets[i][1], 3 + (frame % 2));
	}

	void drawRightBullets(Graphics g)
	{
		for (int i = 2; i < 4; i++)
			game.drawIconB(g, bullets[i][0], bullets[i][1], 3 + (frame % 2));
	}

	void slideIn(Graphics g)
	{
		// The left car moves 1 px per frame from 200 to 121, 79 frames, while the right car moves
		// 2 px from 220 and stops at 130 after 45 frames.
		if (leftX > 121)
			leftX--;
		else
		{
			speed = 1;
			state = STATE_PATROL;
		}
		
		if (rightX > 130)
			rightX -= 2;
	}
	
	void moveCars(Graphics g)
	{
		// The vertical gap starts at 30 and changes by 2 per frame, so it lands exactly on -50 and
		// then +50, letting the == checks flip swapped. While the gap is beyond 12 the cars also
		// spread sideways.
		if (rightY - leftY > -50 && !swapped)
		{
			leftY += speed;
			rightY -= speed;
			if (rightY - leftY < -12)
			{
				leftX++;
				rightX--;
			}
			if (rightY - leftY == -50)
				swapped = true;
		}
		else if (leftY - rightY > -50 && swapped)
		{
			leftY -= speed;
			rightY += speed;
			if (leftY - rightY < -12)
			{
				leftX--;
				rightX++;
			}
			if (leftY - rightY == -50)
				swapped = false;
		}
	}
	
	void updateBullets(Graphics g)
	{
		// On the first patrol frame and every 30 cycles after, all four bullets return to their
		// car muzzles with dx 5, so each volley travels 150 px.
		if (cycle % 30 == 0)
		{
			for (int i = 0; i < 4; i++)
			{
				if (i == 0)
				{
					bullets[i][0] = leftX + 5;
					bullets[i][1] = leftY + 2;
				}
				else if (i == 1)
				{
					bullets[i][0] = leftX + 5;
					bullets[i][1] = leftY + 18;
				}
				else if (i == 2)
				{
					bullets[i][0] = rightX + 5;
					bullets[i][1] = rightY + 2;
				}
				else
				{
					bullets[i][0] = rightX + 5;
					bullets[i][1] = rightY + 18;
				}
				bullets[i][2] = 5;
			}
			armed = true;
			if (cycle == 25000)
				cycle = 0;
		}
		
		for (int i = 0; i < 4; i++)
			bullets[i][0] -= bullets[i][2];
	}

	boolean isDefeated()
	{
		// Keeps posX/posY on the left car in world space for code reading this sprite's position.
		posX = game.player.scrollLimit - 32 + leftX + 15;
		posY = leftY + 15;
		
		if (depth < 20)
		{
			// One decrement per call, with ten explosion effects on every third value of depth.
			depth--;
			if (depth % 3 == 0)
			{
				game.spawnEffect(leftX + game.player.scrollLimit - 32 - 2, leftY - 2, 
					0, 3);
				game.spawnEffect(leftX + game.player.scrollLimit - 32 + 3, leftY + 16, 
					0, 3);
				game.spawnEffect(leftX + game.player.scrollLimit - 32 + 7, leftY + 5, 
					0, 3);
				game.spawnEffect(leftX + game.player.scrollLimit - 32 + 17, leftY + 9, 
					0, 3);
				game.spawnEffect(leftX + game.player.scrollLimit - 32 + 24, leftY + 15, 
					0, 3);

				game.spawnEffect(rightX + game.player.scrollLimit - 32 - 2, rightY - 2, 
					0, 2);
				game.spawnEffect(rightX + game.player.scrollLimit - 32 + 3, rightY + 16, 
					0, 2);
				game.spawnEffect(rightX + game.player.scrollLimit - 32 + 7, rightY + 5, 
					0, 2);
				game.spawnEffect(rightX + game.player.scrollLimit - 32 + 17, rightY + 9, 
					0, 2);
				game.spawnEffect(rightX + game.player.scrollLimit - 32 + 24, rightY + 15, 
					0, 2);
			}
		}
			
		
		if (depth == 0)
		{
			// Once the countdown ends, every remaining enemy is replaced by an effect and removed.
			active = true;
			
			// clear all baddies
			for (int i = 0; i < game.enemies.length; i++)
				if (game.enemies[i] != null)
				{
					game.spawnEffect(game.enemies[i].posX, game.enemies[i].posY, 
						0, game.enemies[i].getKind());
					game.enemies[i] = null;
				}
		
			return false;
		}
			
		// Cars no longer hurt the player or take damage while exploding.
		if (depth < 20)
			return false;
		
		// Player box is 16x16; car boxes are 47x30 and bullet boxes 18x9.
		boolean hit = false;
		
		// collide player with cars
		hit |= game.intersects(
			game.player.posX, 
			game.player.posY, 
			game.player.posX + 16, 
			game.player.posY + 16, 
			leftX + game.player.scrollLimit - 32, 
			leftY, 
			leftX + game.player.scrollLimit - 32 + 47, 
			leftY + 30);
		hit |= game.intersects(
			game.player.posX, 
			game.player.posY, 
			game.player.posX + 16, 
			game.player.posY + 16, 
			rightX + game.player.scrollLimit - 32, 
			rightY, 
			rightX + game.player.scrollLimit - 32 + 47, 
			rightY + 30);
		
		// collide player with bullets, once they have been fired
		for (int i = 0; i < 4 && armed; i++)
		{
			hit |= game.intersects(
					game.player.posX, 
					game.player.posY, 
					game.player.posX + 16, 
					game.player.posY + 16, 
					bullets[i][0] + game.player.scrollLimit - 32, 
					bullets[i][1], 
					bullets[i][0] + game.player.scrollLimit - 32 + 18, 
					bullets[i][1] + 9);
		}
		if (hit)
			game.player.takeHit();

		boolean hasHit = false;
		// damage the cars if the player's weapon strikes them
		hasHit |= game.player.hitByAttack(
				leftX + game.player.scrollLimit - 32, 
				leftY, 
				leftX + game.player.scrollLimit - 32 + 25, 
				leftY + 30);
		hasHit |= game.player.hitByAttack(
				rightX + game.player.scrollLimit - 32, 
				rightY, 
				rightX + game.player.scrollLimit - 32 + 25, 
				rightY + 30);
		// At most one point of damage per call even if both cars are struck.
		if (hasHit)
		update();
		
		return false;
	}
	
	void update()
	{
		// Sixty damaging calls take health from 60 to 0, each adding 10 to the score.
		health--;
		game.score += 10;
		if (health == 0)
			depth = 19;
	}

	int getKind()
	{
		return 98;
	}
}
