package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The PlayScene class
 *
 * The class that creates and controls the Boss behavior
 */
public class PlayScene extends ActiveSprite {
	
	final static int STATE_INTRO = 0;
	final static int STATE_SLIDE = 1;
	final static int STATE_LAUNCH = 2;
	final static int STATE_BOUNCE = 3;
	final static int STATE_RESULT = 4;
	final static int STATE_PAUSE = 5;
	
	MainCanvas display;
	
	int state;
	int prevState;
	
	// velocity
	int velX;
	int velY;
	// angle for setting velocity to random angle
	int angle;
	// constant to multiply by cos and sin
	// to use with setting velocity to random angle
	int speedScale;
	 
	int posX;
	int posY;
	long timer;
	
	int numOfBalls;
	int numOfCircles;
	
	// [i][0-1] is position, [i][2-3] is x and y velocity,
	// [i][5] is rotation step, [i][6-9] are sprite kinds (2 - 5)
	int balls[][] = new int[16][10];
	int health;
	
	int frame;
	
	// hitbox collision array
	// [i][0-1] is x and y coordinate
	int[][] hitBoxes = new int[16][2];
	
	boolean ringsMaxxed;
		
	// toggles every frame to make the balls blink
	boolean blink;
	int flash;
	boolean isDone;
	
	/**
	 * Class constructor.
	 */
	public PlayScene(MainCanvas display) {
		
		super(120, 50, 999);
		
		this.display = display;
		
		state = STATE_INTRO;
		prevState = 0;
		
		// show up to the right
		posX = 180;
		posY = 50;
		
		numOfBalls = 1;
		numOfCircles = 5;
		
		health = 80;
		// 20 is the idle value; any lower value means the death countdown is running.
		depth = 20;
	}

	
	void draw(Graphics g) {
		this.frame++;

		// draw based on state
		switch (state) {
		
			case STATE_INTRO:
				stepIntro(g);
			break;
			
			case STATE_SLIDE:
				stepBalls(g);
			break;
			
			case STATE_LAUNCH:
				stepRotation(g);
			break;
			
			case STATE_BOUNCE:
				moveCenter(g);
				bounceOffWalls();
				stepRotation(g);
				timer++;
			break;
	
			case STATE_RESULT:
				moveCenter(g);
				stepScatter(g);
				timer++;
			break;
			
			case STATE_PAUSE:
				// positions are fixed point when the countdown began in these states
				if (prevState == STATE_LAUNCH || prevState == STATE_BOUNCE || prevState == STATE_RESULT)
					display.drawSpitter(g, posX >> 8, posY >> 8, 0);
				else
					display.drawSpitter(g, posX, posY, 0);
			break;
			
		}
		
		// Checked after the switch: any depth below the idle 20 parks the scene in
		// STATE_PAUSE from the next frame on, and prevState keeps the state it left.
		if (depth < 20 && state != STATE_PAUSE) {
			prevState = state;
			state = STATE_PAUSE;
		}

		// summon enemies every 600 frames
		if (frame % 600 == 0 && frame != 0) {
			// & 2 keeps only bit 1, so y is 68 or 100; x is 176 past the same player.scrollLimit - 32
			// shift applied to every boss coordinate.
			display
					.addEnemy(new Bubble(display.player.scrollLimit - 32
							+ 176, (display.random.nextInt() & 2)
							* 16 + 68, 111, display, 6));
		}
	
		
		//Draw healthbar
		g.drawImage(MainCanvas.hudIcon,144,1,0);
		g.setColor(0x000000);
		// The black box hides the lost share of the 20 px bar using integer division: health 79
		// gives 20 - 1580/80 = 20 - 19 = 1 px, health 40 gives 10 px.
		g.fillRect(145,2,20-(20*health)/80,6);
	}
	
	
	// hit detection
	boolean isDefeated() {
		// prevState, not state, picks the scale: posX and posY carry 8 fractional bits from the
		// end of STATE_SLIDE until resetBalls.
		int hitX = posX;
		int hitY = posY;
		boolean hit = false;

		// positions are fixed point in these states
		if (prevState == STATE_LAUNCH
				|| prevState == STATE_BOUNCE
				|| prevState == STATE_RESULT) {
			hitX = posX >> 8;
			hitY = posY >> 8;
		}

		// width = 18, height = 17
		super.posX = hitX + display.player.scrollLimit - 32 + 20;
		super.posY = hitY + 10;

		// depth sits at 20 until update() drops it to 19 at zero health; each call then
		// counts down one and spawns five effects whenever the count is a multiple of 3 (18, 15,
		// ... 0).
		if (depth < 20) {
			depth--;
			
			if (depth % 3 == 0) {
				display.spawnEffect(super.posX - 5 - 20, super.posY - 5 - 10, 0, 0);
				display.spawnEffect(super.posX - 20, super.posY + 9 - 10, 0, 0);
				display.spawnEffect(super.posX + 1 - 20, super.posY - 10, 0, 0);
				display.spawnEffect(super.posX + 11 - 20, super.posY + 7 - 10, 0, 0);
				display.spawnEffect(super.posX + 13 - 20, super.posY - 5 - 10, 0, 0);
			}
		}

		// At zero every live enemy is removed with an effect of its own kind, and active is set.
		if (depth == 0) {
			active = true;
			for (int i = 0; i < display.enemies.length; i++) {
				if (display.enemies[i] != null) {
					display.spawnEffect(display.enemies[i].posX, display.enemies[i].posY, 0, display.enemies[i].getKind());
					display.enemies[i] = null;
				}
			}
			return false;
		}
		
		// No collision is checked while the countdown runs.
		if (depth < 20)
			return false;

		// check for collision with center
		hit |= display.player.hitByAttack(hitX + display.player.scrollLimit - 32,
				hitY, hitX + display.player.scrollLimit - 32 + 18, hitY
				+ 17);

		// Every frame of overlap costs one health and adds 10 score, so 80 overlapping frames
		// empty the bar; a hit also restarts the flash.
		if (hit) {
			update();
		}

		// check for collision with balls

		boolean touched = false;
		touched |= display.intersects(display.player.posX, display.player.posY,
				display.player.posX + 16, display.player.posY + 16, hitX
				+ display.player.scrollLimit - 32 + 4, hitY, hitX
				+ display.player.scrollLimit - 32 + 18 + 4, hitY + 17);

		for (int i = 0; i < 16; i++) {
			touched |= display.intersects(display.player.posX, display.player.posY,
					display.player.posX + 16, display.player.posY + 16,
						hitBoxes[i][0] + display.player.scrollLimit - 32, hitBoxes[i][1], hitBoxes[i][0]
								+ display.player.scrollLimit - 32 + 7, hitBoxes[i][1] + 7);
		}

		if (touched) {
			display.player.takeHit();
		}

		return false;
	}

	/**
	 * Only one wall is handled per frame, so a corner is resolved over two frames.
	 */
	void bounceOffWalls() {
		if (posX >> 8 < 25) {
			posX = 25 << 8;
			if (velX < 0) { velX = -velX; }
		} else if (posY >> 8 > 68) {
			// posY moves by -velY, so the bottom wall needs velY positive and the top wall needs
			// it negative.
			posY = 68 << 8;
			if (velY < 0) { velY = -velY; }
		} else if (posY >> 8 < 43) {
			posY = 43 << 8;
			if (velY > 0) { velY = -velY; }
		} else if (posX >> 8 > 133) {
			posX = 133 << 8;
			if (velX > 0) { velX = -velX; }
		}
	}
	
	void randomizeVelocity() {
		// Math.abs of a remainder by 128 keeps angle in 0..127.
		angle = Math.abs(display.random.nextInt() % 128);
		// guarantees angle isn't at a major axis
		if (angle == 0 || angle == 32 || angle == 64 || angle == 96) { angle += 10; }
		// 256 is 1 << 8, the scale posX and posY use while the ring flies.
		speedScale = 256;
		velX = FixedMath.mulFixed(speedScale, FixedMath.cos(angle * 4 * 180));
		velY = FixedMath.mulFixed(speedScale, FixedMath.sin(angle * 4 * 180));
	}

	// take a hit
	void update() {
		flash =1;
		health--;
		display.score += 10;
		if (health== 0) {

			depth = 19;

			for (int i = 0; i < 16; i++) {
				if (prevState != STATE_SLIDE) {
					display.spawnEffect(hitBoxes[i][0] + display.player.scrollLimit - 32, hitBoxes[i][1], 0, 3);
				}
				else {
					display.spawnEffect(balls[i][0] + display.player.scrollLimit - 32, balls[i][1], 0, 3);
				}
			}

		}

	}

	int getKind() {
		return 999;
	}

	void stepIntro(Graphics g) {
		display.drawSpitter(g, posX, posY, 0);
		// Slides 2 px per frame from 180 to 100, 40 frames; then all balls stack at posX + 5, posY
		// + 5.
		posX -= 2;
		if (posX <= 100) {
			for (int i = 0; i < 16; i++) {
				balls[i][0] = posX + 5;
				balls[i][1] = posY + 5;
				balls[i][6] = 2;
				balls[i][7] = 3;
				balls[i][8] = 4;
				balls[i][9] = 5;
			}
			state = STATE_SLIDE;
			prevState = STATE_SLIDE;
			
		}
	}

	void stepBalls(Graphics g) {
		// colors = 2,3,4,5;
		for (int i = 15; i >= 0; i--) {
			display.drawSpitter(g, balls[i][0], balls[i][1], balls[1][6]);
		}

		// if ball 1 positions are not equal to that of center positions,
		// move all balls 1 over
		// if not met conditions yet, then
		// check if ball 2's positions match
		if (balls[0][0] - (posX + 8) < 10) {
			for (int i = 0; i < 4; i++) {
				balls[i][0]++;
			}
		} else if (balls[1][0] - (posX + 8) < 10 + 6) {
			for (int i = 1; i < 4; i++) {
				balls[i][0]++;
			}
		} else if (balls[2][0] - (posX + 8) < 16 + 6) {
			for (int i = 2; i < 4; i++) {
				balls[i][0]++;
			}
		} else if (balls[3][0] - (posX + 8) < 22 + 6) {
			for (int i = 3; i < 4; i++) {
				balls[i][0]++;
			}
		} else {
			// center positions are met, move on to next state

			display.drawSpitter(g, posX, posY, 0);
			// convert to fixed point from here on
			posX = posX << 8;
			posY = posY << 8;
			for (int i = 15; i >= 0; i--) {
				balls[i][0] = balls[i][0] << 8;
				balls[i][1] = balls[i][1] << 8;
			}
			state = STATE_LAUNCH;
			prevState = STATE_LAUNCH;
		}
		
		if (balls[4][1] - (posY + 8) < 1 + 8) {
			for (int i = 4; i < 8; i++) {
				balls[i][1]++;
			}
		} else if (balls[5][1] - (posY + 8) < 1 + 14) {
			for (int i = 5; i < 8; i++) {
				balls[i][1]++;
			}
		} else if (balls[6][1] - (posY + 8) < 1 + 20) {
			for (int i = 6; i < 8; i++) {
				balls[i][1]++;
			}
		} else if (balls[7][1] - (posY + 8) < 1 + 26) {
			for (int i = 7; i < 8; i++) {
				balls[i][1]++;
			}
		}
		

		if (Math.abs(balls[8][0] - (posX + 8)) < 2 + 13) {
			for (int i = 8; i < 12; i++) {
				balls[i][0]--;
			}
		} else if (Math.abs(balls[9][0] - (posX + 8)) < 2 + 19) {
			for (int i = 9; i < 12; i++) {
				balls[i][0]--;
			}
		} else if (Math.abs(balls[10][0] - (posX + 8)) < 2 + 25) {
			for (int i = 10; i < 12; i++) {
				balls[i][0]--;
			}
		} else if (Math.abs(balls[11][0] - (posX + 8)) < 2 + 31) {
			for (int i = 11; i < 12; i++) {
				balls[i][0]--;
			}
		}

		if (Math.abs(balls[12][1] - (posY + 8)) < 4 + 10) {
			for (int i = 12; i < 16; i++) {
				balls[i][1]--;
			}
		} else if (Math.abs(balls[13][1] - (posY + 8)) < 4 + 16) {
			for (int i = 13; i < 16; i++) {
				balls[i][1]--;
			}
		} else if (Math.abs(balls[14][1] - (posY + 8)) < 4 + 22) {
			for (int i = 14; i < 16; i++) {
				balls[i][1]--;
			}
		} else if (Math.abs(balls[15][1] - (posY + 8)) < 4 + 28) {
			for (int i = 15; i < 16; i++) {
				balls[i][1]--;
			}
		}

		// draw the center sprite
		display.drawSpitter(g, posX, posY, 0);

		//Hit flash timer
		if (flash > 0) {
			// flash starts at 1 on a hit; odd values draw the overlay, so it blinks 10 times over
			// 20 frames.
			if (flash % 2 == 1)
				display.drawSpitter(g, posX, posY + 4, 1);
			flash++;
			if (flash > 20)
				flash = 0;
		}
	}

	void moveCenter(Graphics g) {
		// isDone stays true through STATE_RESULT, so the center holds still while the balls
		// scatter.
		if (isDone) { return; }
		
		// move the center with the velocity
		posX += velX;
		posY -= velY;
		for (int i = 15; i >= 0; i--) {
			// Whole-pixel part of the velocity; every ball draw adds the x part and subtracts the
			// y part, matching posY -= velY.
			balls[i][2] = velX >> 8;
			balls[i][3] = velY >> 8;
		}
	}

	void stepRotation(Graphics g) {
		for (int i = 0; i < numOfBalls; i++) {
			
			// set x and y using sine and cosine
			// (11 + 6i << 8) is radius so far
			// 60 steps of 6 degrees make a full circle
			balls[i][0] = FixedMath.mulFixed(
					(11 + (6 * i)) << 8,
					FixedMath.cos(((balls[i][5] % 60) * 6) << 8));
			balls[i][1] = FixedMath.mulFixed(
					(11 + (6 * i)) << 8,
					FixedMath.sin(((balls[i][5] % 60) * 6) << 8));
			// animate rotating of balls
			balls[i][5]++;

			// The phase takes 61 values, 0..60; % 60 maps 60 back to 0.
			if (balls[i][5] > 60) {
				balls[i][5] = 0;
			}

			// draw each ball and a mirrored copy
			if (timer < 80) {
				display.drawSpitter(g, (posX >> 8) + 5 + (balls[i][0] >> 8)
						+ balls[i][2], (posY >> 8) + 5 + (balls[i][1] >> 8)
						- balls[i][3], balls[i][6]);

				display.drawSpitter(g, (posX >> 8) + 5 - (balls[i][0] >> 8)
						+ balls[i][2], (posY >> 8) + 5 - (balls[i][1] >> 8)
						- balls[i][3], balls[i][6]);

			} else if (timer >= 80 && timer < 90) {
				if (!blink) {
					display.drawSpitter(g, (posX >> 8) + 5 + (balls[i][0] >> 8)
							+ balls[i][2], (posY >> 8) + 5 + (balls[i][1] >> 8)
							- balls[i][3], balls[i][7]);

					display.drawSpitter(g, (posX >> 8) + 5 - (balls[i][0] >> 8)
							+ balls[i][2], (posY >> 8) + 5 - (balls[i][1] >> 8)
							- balls[i][3], balls[i][7]);

				} else {
					display.drawSpitter(g, (posX >> 8) + 5 + (balls[i][0] >> 8)
							+ balls[i][2], (posY >> 8) + 5 + (balls[i][1] >> 8)
							- balls[i][3], balls[i][6]);

					display.drawSpitter(g, (posX >> 8) + 5 - (balls[i][0] >> 8)
							+ balls[i][2], (posY >> 8) + 5 - (balls[i][1] >> 8)
							- balls[i][3], balls[i][6]);

				}
			} else {
				isDone = true;
			}

			hitBoxes[i][0] = (posX >> 8) + 5 + (balls[i][0] >> 8)
					+ balls[i][2];

			hitBoxes[i][1] = (posY >> 8) + 5 + (balls[i][1] >> 8)
					- balls[i][3];

			hitBoxes[i + 8][0] = (posX >> 8) + 5 - (balls[i][0] >> 8)
					+ balls[i][2];

			hitBoxes[i + 8][1] = (posY >> 8) + 5 - (balls[i][1] >> 8)
					- balls[i][3];

		}
		// One more inner ball joins each frame, up to 4.
		numOfBalls++;

		if (numOfBalls < 5) {
			for (int i = numOfBalls - 1; i < 4; i++) {
				display.drawSpitter(g, balls[i][0] >> 8 + balls[i][2],
						balls[i][1] >> 8 - balls[i][3], balls[1][6]);

				display.drawSpitter(g, balls[i + 8][0] >> 8 + balls[i + 8][2],
						balls[i + 8][1] >> 8 - balls[i + 8][3], balls[1][6]);
			}
		}
		if (numOfBalls == 5) {
			numOfBalls = 4;
		}

		// Rings 4..7 use the same radii with sin and cos swapped, a quarter turn off the inner
		// arm.
		for (int i = 4; i < numOfCircles; i++) {
			balls[i][0] = FixedMath.mulFixed(
					(11 + (6 * (i - 4))) << 8,
					FixedMath.cos(((balls[i][5] % 60) * 6) << 8));
			balls[i][1] = FixedMath.mulFixed(
					(11 + (6 * (i - 4))) << 8,
					FixedMath.sin(((balls[i][5] % 60) * 6) << 8));
			// animate
			balls[i][5]++;

			if (balls[i][5] > 60) {
				balls[i][5] = 0;
			}

			if (timer < 80) {
				display.drawSpitter(g, (posX >> 8) + 5 + (balls[i][1] >> 8)
						+ balls[i][2], (posY >> 8) + 5 - (balls[i][0] >> 8)
						- balls[i][3], balls[i][6]);

				display
						.drawSpitter(g,
								(posX >> 8) + 5 - (balls[i][1] >> 8)
										+ balls[i][2], (posY >> 8) + 5
										+ (balls[i][0] >> 8) - balls[i][3],
								balls[i][6]);

			} else if (timer >= 80 && timer < 90) {
				if (!blink) {
					display.drawSpitter(g, (posX >> 8) + 5
							+ (balls[i][1] >> 8) + balls[i][2], (posY >> 8)
							+ 5 - (balls[i][0] >> 8) - balls[i][3], balls[i][7]);

					display
							.drawSpitter(g,
									(posX >> 8) + 5 - (balls[i][1] >> 8)
											+ balls[i][2], (posY >> 8) + 5
											+ (balls[i][0] >> 8) - balls[i][3],
									balls[i][7]);

				} else {
					display.drawSpitter(g, (posX >> 8) + 5
							+ (balls[i][1] >> 8) + balls[i][2], (posY >> 8)
							+ 5 - (balls[i][0] >> 8) - balls[i][3], balls[i][6]);

					display
							.drawSpitter(g,
									(posX >> 8) + 5 - (balls[i][1] >> 8)
											+ balls[i][2], (posY >> 8) + 5
											+ (balls[i][0] >> 8) - balls[i][3],
									balls[i][6]);
				}
			} else {
				isDone = true;
			}

			hitBoxes[i][0] = (posX >> 8) + 5 + (balls[i][1] >> 8)
					+ balls[i][2];

			hitBoxes[i][1] = (posY >> 8) + 5 - (balls[i][0] >> 8)
					- balls[i][3];

			hitBoxes[i + 8][0] = (posX >> 8) + 5 - (balls[i][1] >> 8)
					+ balls[i][2];

			hitBoxes[i + 8][1] = (posY >> 8) + 5 + (balls[i][0] >> 8)
					- balls[i][3];

		}
		
		// this spawns the new round of circles
		if (!ringsMaxxed) {
			numOfCircles++;
		}
		
		if (numOfCircles < 9 && !ringsMaxxed) {
			for (int i = numOfCircles - 1; i < 8; i++) {
				display.drawSpitter(g, balls[i][0] >> 8 + balls[i][2],
						balls[i][1] >> 8 - balls[i][3], balls[1][6]);

				display.drawSpitter(g, balls[i + 8][0] >> 8 + balls[i + 8][2],
						balls[i + 8][1] >> 8 - balls[i + 8][3], balls[1][6]);
			}
		}

		// numOfCircles goes from 5 to 9 in four frames, so STATE_LAUNCH lasts four frames before
		// the random launch.
		if (numOfCircles == 9) {
			numOfCircles = 8;
			
			randomizeVelocity();
			for (int i = 15; i >= 0; i--) {
				balls[i][2] = velX >> 8;
				balls[i][3] = velY >> 8;
			}
			ringsMaxxed = true;
			
			state = STATE_BOUNCE;
			prevState = STATE_BOUNCE;
		}

		// set blink
		if (!blink) {
			blink = true;
		} else {
			blink = false;
		}
		// draw the center sprite
		display.drawSpitter(g, posX >> 8, posY >> 8, 0);

		//Hit flash timer
		if (flash > 0) {
			if (flash % 2 == 1)
				display.drawSpitter(g, posX >> 8, (posY >> 8) + 4, 1);
			flash++;
			if (flash > 20)
				flash = 0;
		}

		// release the balls from their current positions
		// and give each one a velocity to fling it outward
		if (isDone) {
			for (int i = 0; i < 4; i++) {
				// Mirror positions must be taken before balls[i] is overwritten with its own
				// position; from here positions are plain screen pixels, not fixed-point offsets
				// from the center.
				balls[i + 8][0] = (posX >> 8) + 5 - (balls[i][0] >> 8)
						+ balls[i][2];
				balls[i + 8][1] = (posY >> 8) + 5 - (balls[i][1] >> 8)
						- balls[i][3];

				balls[i][0] = (posX >> 8) + 5 + (balls[i][0] >> 8)
						+ balls[i][2];
				balls[i][1] = (posY >> 8) + 5 + (balls[i][1] >> 8)
						- balls[i][3];

				// set x velocity as a multiple
				// set y velocity using sine function to spawn away from center
				balls[i + 8][2] = FixedMath.mulFixed(1024, FixedMath
						.cos(((balls[i][5] % 60) * 6) << 8)) >> 8;

				// The y speed scale grows 1, 9, 17, 25 px by index; the x scale above is 1024,
				// which is 4 << 8.
				balls[i + 8][3] = FixedMath.mulFixed((1 + (8 * i)) << 8,
						FixedMath.sin(((balls[i][5] % 60) * 6) << 8)) >> 8;

				balls[i][2] = FixedMath.mulFixed(1024, FixedMath
						.cos(((balls[i][5] % 60) * 6) << 8)) >> 8;

				balls[i][3] = FixedMath.mulFixed((1 + (8 * i)) << 8,
						FixedMath.sin(((balls[i][5] % 60) * 6) << 8)) >> 8;

			}

			for (int i = 4; i < 8; i++) {
				balls[i + 8][0] = (posX >> 8) + 5 - (balls[i][1] >> 8)
						+ balls[i][2];
				balls[i + 8][1] = (posY >> 8) + 5 + (balls[i][0] >> 8)
						- balls[i][3];

				balls[i][0] = (posX >> 8) + 5 + (balls[i][1] >> 8)
						+ balls[i][2];
				balls[i][1] = (posY >> 8) + 5 - (balls[i][0] >> 8)
						- balls[i][3];
				// set x velocity as a multiple
				// set y velocity using sine function to spawn away from center
				balls[i + 8][2] = FixedMath.mulFixed(1024, FixedMath
						.cos(((balls[i][5] % 60) * 6) << 8)) >> 8;

				balls[i + 8][3] = FixedMath.mulFixed((1 + (8 * (i - 4))) << 8,
						FixedMath.sin(((balls[i][5] % 60) * 6) << 8)) >> 8;

				balls[i][2] = FixedMath.mulFixed(1024, FixedMath
						.cos(((balls[i][5] % 60) * 6) << 8)) >> 8;

				balls[i][3] = FixedMath.mulFixed((1 + (8 * (i - 4))) << 8,
						FixedMath.sin(((balls[i][5] % 60) * 6) << 8)) >> 8;

			}

			timer = 0;
			state = STATE_RESULT;
			prevState = STATE_RESULT;
			
			
		}

	}

	void stepScatter(Graphics g) {
		// Each quarter of hitBoxes moves outward by the absolute speed: 0-3 up-left, 4-7
		// down-left, 8-11 down-right, 12-15 up-right.
		for (int i = 0; i < 4; i++) {

			if (balls[i][1] >= 23 && balls[i][1] <= 105) {

				display.drawSpitter(g, hitBoxes[i][0], hitBoxes[i][1], balls[i][6]);

				hitBoxes[i][0] -= (Math.abs(balls[i][2]));
				hitBoxes[i][1] -= (Math.abs(balls[i][3]));

			}

		}

		// scatter to each corner
		for (int i = 4; i < 8; i++) {
			if (balls[i][1] >= 23 && balls[i][1] <= 105) {
				display.drawSpitter(g, hitBoxes[i][0], hitBoxes[i][1], balls[i][6]);

				hitBoxes[i][0] -= (Math.abs(balls[i][2]));
				hitBoxes[i][1] += (Math.abs(balls[i][3]));

			}

		}

		for (int i = 8; i < 12; i++) {
			if (balls[i][1] >= 23 && balls[i][1] <= 105) {
				display.drawSpitter(g, hitBoxes[i][0], hitBoxes[i][1], balls[i][6]);

				hitBoxes[i][0] += (Math.abs(balls[i][2]));
				hitBoxes[i][1] += (Math.abs(balls[i][3]));

			}
		}

		for (int i = 12; i < 16; i++) {
			if (balls[i][1] >= 23 && balls[i][1] <= 105) {
				display.drawSpitter(g, hitBoxes[i][0], hitBoxes[i][1], balls[i][6]);

				hitBoxes[i][0] += (Math.abs(balls[i][2]));
				hitBoxes[i][1] -= (Math.abs(balls[i][3]));

			}
		}

		display.drawSpitter(g, posX >> 8, posY >> 8, 0);
		
		//Hit flash timer
		if (flash > 0) {
			if (flash % 2 == 1)
				display.drawSpitter(g, posX >> 8, (posY >> 8) + 4, 1);
			flash++;
			if (flash > 20)
				flash = 0;
		}

		// timer is incremented after this call, so the round restarts on the 51st scatter frame.
		if (timer == 50) {
			// end the round and start over
			resetBalls();
			state = STATE_SLIDE;
			prevState = STATE_SLIDE;
		}
	}

	void resetBalls() {
		numOfBalls = 1;
		numOfCircles = 5;
		timer = 0;
		ringsMaxxed = false;
		isDone = false;
		blink = false;

		flash = 0;

		// convert back from fixed point
		posX >>= 8;
		posY >>= 8;

		for (int i = 0; i < 16; i++) {
			balls[i][0] = posX + 5;
			balls[i][1] = posY + 5;
			hitBoxes[i][0] = posX + 5;
			hitBoxes[i][1] = posY + 5;
			balls[i][2] = 0;
			balls[i][3] = 0;
			balls[i][4] = 0;
			balls[i][5] = 0;
			balls[i][6] = 2;
			balls[i][7] = 3;
			balls[i][8] = 4;
			balls[i][9] = 5;
		}

	}

}
