/*
 * Runs an interactive two-state cellular automaton on a grid that wraps at its edges. Each cell
 * turns on or off by the sign of a weighted count of live cells near it: +1 for each live cell
 * within radius R2 and -lambda for each live cell in the ring out to R1. init builds the controls
 * and state, reset sizes the grid and precomputes the kernel spectrum, and evolve applies one
 * step, either by FFT convolution or by a direct neighbourhood scan. A background thread started
 * by startRun loops evolve, repaint and sleep until stopRun asks it to end. Handlers that change
 * world or the kernel first raise threadShallWait and yield until evolving is false, so their
 * changes land between steps.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;


public class Spots extends Base implements ActionListener, ItemListener, MouseListener, Runnable, FocusListener
{
	public Button evoButton, resetButton, randButton, emptyButton, runButton;
	public Checkbox invertBox, fftBox, rainBox;
	public TextField lawText,widthText, heightText, dodoText, lambdaText, R1Text, R2Text, aleaText, rainText;
	public Label lawLabel, widthLabel, heightLabel, dodoLabel, lambdaLabel, R1Label, R2Label, aleaLabel, rainLabel;

	/**
	 * Thread handshake flags: stopThread asks the run loop to end, threadStopped is set by that
	 * loop once it has ended, evolving is true while evolve runs, and threadShallWait makes the
	 * loop pause between steps.
	 */
	public boolean  stopThread, threadStopped, evolving, threadShallWait;
	/**
	 * Sleep between animation steps in milliseconds, clamped to 0..20000 when entered.
	 */
	public int  dodo;
	public boolean inited=false;
	public int width, height;
	/**
	 * Row-major cell states of 0 or 1, at index i + j*width for column i and row j.
	 */
	public int [] world;
	/**
	 * Frequency-domain kernel of size width*height, rebuilt whenever the size, R1, R2 or lambda
	 * change.
	 */
	public Complex [] convolutor;
	public double R1, R2, lambda, alea;
	public double rainRate;
	public boolean invert, fft, rain;

	/**
	 * Side of one cell in pixels: the largest whole size that keeps width*box within SIZE_X and
	 * height*box within SIZE_Y, clamped to 1..BOX_MAX.
	 */
	public int box;
	public Random rand = new Random();
	
	// Default values
	public int DEFAULT_WIDTH = 256;
	public int DEFAULT_HEIGHT = 256;
	public double DEFAULT_LAMBDA = 0.42;
	public double DEFAULT_R1 = 12;
	public double DEFAULT_R2 = 6;
	public int DEFAULT_DODO=10;
	public boolean DEFAULT_FFT = true;
	public double DEFAULT_ALEA = 0.1;
	public boolean DEFAULT_RAIN = false;
	public double DEFAULT_RAIN_RATE = 0.33;

	public int BOX_MAX = 40; // maximum cell size in pixels
	
	/**
	 * Pixel origin of the grid; mouseReleased subtracts it to find the clicked cell.
	 */
	public int  XOFF=30;
	public int  YOFF=50;
	public int  YOFF2=80;

	public int SIZE_X=900;
	public int SIZE_Y=700;
	
	public int BX=15;
	/**
	 * Left edges of the control column and of the labels beside it, used by position.
	 */
	public int  XOFF4=950;
	public int  XOFF5=1040;
	public int M=5;
	/**
	 * Transforms of length height and width, recreated by reset and applied along columns and rows
	 * respectively.
	 */
	public FFT fftH,fftW;

	public void init()
	{
		super.init();
		setLayout(this);
		emptyButton = new Button("Vider");
		randButton = new Button("Aléatoire");
		widthText = new TextField();
		heightText = new TextField();
		dodoText = new TextField();
		lambdaText = new TextField();
		R1Text = new TextField();
		R2Text = new TextField();
		aleaText = new TextField();

		widthLabel = new Label("largeur");
		heightLabel = new Label("hauteur");
		dodoLabel = new Label("délai (ms)");
		lambdaLabel = new Label("lambda");
		R1Label = new Label("R1");
		R2Label = new Label("R2(<R1)");
		aleaLabel = new Label("aléa: tx de noir");
		invertBox = new Checkbox("inverser N&B");
		fftBox = new Checkbox("FFT");
		evoButton = new Button("Temps + 1");
		runButton = new Button("Animer");
		rainBox = new Checkbox("Pluie");
		rainLabel = new Label("taux de pluie");
		rainText = new TextField();

		// A missing or unreadable font resource only prints the message, and the controls keep
		// their default font.
		try
		{
			Font FSFont = Font.createFont(Font.TRUETYPE_FONT, getClass().getClassLoader().getResourceAsStream("FreeSans.ttf"));
			Font FSFont2 = FSFont.deriveFont(13.f);
			evoButton.setFont( FSFont2 );
			runButton.setFont( FSFont2 );
			randButton.setFont( FSFont2 );
			emptyButton.setFont( FSFont2 );
			widthText.setFont( FSFont2 );
			heightText.setFont( FSFont2 );
			dodoText.setFont( FSFont2 );
			lambdaText.setFont( FSFont2 );
			R1Text.setFont( FSFont2 );
			R2Text.setFont( FSFont2 );
			aleaText.setFont( FSFont2 );
			widthLabel.setFont( FSFont2 );
			heightLabel.setFont( FSFont2 );
			dodoLabel.setFont(  FSFont2 );
			lambdaLabel.setFont(  FSFont2 );
			R1Label.setFont( FSFont2  );
			R2Label.setFont( FSFont2   );
			aleaLabel.setFont( FSFont2  );
			invertBox.setFont(  FSFont2 );
			fftBox.setFont( FSFont2  );
			rainBox.setFont( FSFont2  );
			rainText.setFont( FSFont2  );
			rainLabel.setFont( FSFont2  );
		}	
		catch(Exception e){System.out.println(e.getMessage());}

		add(emptyButton);
		add(randButton);
		add(aleaText);
		add(widthText);
		add(heightText);
		add(lambdaText);
		add(R1Text);
		add(R2Text);
		add(invertBox);
		add(evoButton);
		add(runButton);
		add(dodoText);
		add(fftBox);
		add(rainBox);
		add(rainText);
		add(lambdaLabel);
		add(dodoLabel);
		add(R1Label);
		add(R2Label);
		add(widthLabel);
		add(heightLabel);
		add(aleaLabel);
		add(rainLabel);

		evoButton.addActionListener(this);
		runButton.addActionListener(this);
		randButton.addActionListener(this);
		emptyButton.addActionListener(this);
		widthText.addActionListener(this);
		heightText.addActionListener(this);
		dodoText.addActionListener(this);
		lambdaText.addActionListener(this);
		R1Text.addActionListener(this);
		R2Text.addActionListener(this);
		aleaText.addActionListener(this);
		rainText.addActionListener(this);

		addMouseListener(this);
		invertBox.addItemListener(this);
		fftBox.addItemListener(this);
		rainBox.addItemListener(this);
		widthText.addFocusListener(this);
		heightText.addFocusListener(this);
		dodoText.addFocusListener(this);
		lambdaText.addFocusListener(this);
		R1Text.addFocusListener(this);
		R2Text.addFocusListener(this);
		aleaText.addFocusListener(this);
		rainText.addFocusListener(this);

		// Parameters must be set before reset, which reads width, height, R1, R2 and lambda to
		// build the transforms and the kernel.
		width = DEFAULT_WIDTH;
		height = DEFAULT_HEIGHT;
		dodo = DEFAULT_DODO;
		lambda = DEFAULT_LAMBDA;
		R1 = DEFAULT_R1;
		R2 = DEFAULT_R2;
		fft = DEFAULT_FFT;
		alea = DEFAULT_ALEA;
		rain = DEFAULT_RAIN;
		rainRate = DEFAULT_RAIN_RATE;

		invert = false;
		threadStopped = true;
		stopThread = false;
		evolving = false;
		threadShallWait = false;

		widthText.setText(new Integer(width).toString());
		heightText.setText(new Integer(height).toString());
		dodoText.setText(new Integer(dodo).toString());
		lambdaText.setText(new Double(lambda).toString());
		R1Text.setText(new Double(R1).toString());
		R2Text.setText(new Double(R2).toString());
		aleaText.setText(new Double(alea).toString());
		rainText.setText(new Double(rainRate).toString());
		fftBox.setState(fft);
		invertBox.setState(invert);
		rainBox.setState(rain);
		// reset allocates world, so random must follow it; inited is raised last so that position
		// skips layout until every control exists.
		reset();
		random();
		inited=true;
	}

	/**
	 * Asks the run loop to finish and yields until it reports threadStopped, then clears the
	 * request so that a later loop is not ended at once. With no loop running, threadStopped is
	 * already true and this returns straight away.
	 */
	public void stopRun()
	{
		stopThread = true;
		while(!threadStopped)
		{
			Thread.yield();
		}
		stopThread = false;
	}
	/**
	 * Starts an animation thread only when threadStopped is true, and clears that flag before the
	 * thread starts, so a second call from this thread starts no second loop.
	 */
	public void startRun()
	{
		if(threadStopped==true)
		{
			threadStopped = false;
			runButton.setLabel("Stop");
			(new Thread(this)).start();
		}
	}

	/**
	 * Builds the kernel with its centre at index 0, wrapping negative offsets to the far edge,
	 * then transforms it along every column and then every row to get its spectrum. With R1=12 and
	 * R2=6, offset (3,4) has squared distance 25 and adds +1, while (8,0) has 64, which lies in
	 * the ring, and adds -lambda; offsets beyond R1 stay 0. fftH and fftW must already match the
	 * current height and width.
	 */
	public void recomputeConvolutor()
	{
		int  radiusX = (int) Math.ceil(R1);
		int  radiusY = radiusX;
		convolutor=new Complex[width*height];
		Complex [] W3 = new Complex[width*height];
		Complex[] X1=new Complex[width];
		Complex[] X2=new Complex[width];
		Complex[] Y1=new Complex[height];
		Complex[] Y2=new Complex[height];
		for(int i=0;i<width;i++)
			for(int j=0;j<height;j++)
			{
				W3[i+j*width]=new Complex(0);
			}
		int dy,dx,i,j;
		for(dy=-radiusY;dy <= radiusY ;dy++)
			for(dx=-radiusX;dx<=radiusX;dx++)
			{
				i=0+dx;
				j=0+dy;
				// Adding the size before the remainder wraps -3 with width 256 to 253; the checks
				// that follow catch offsets still negative when the radius exceeds the grid, as
				// -300 becomes -44 and then 212.
				i+=width; j+=height;
				i =  i % width; j =  j % height;
				if(i<0) i+=width;
				if(j<0) j+=height;
				int dist=dx*dx+dy*dy;
				if(dist<=R1*R1)
				{

					if(dist<=R2*R2)
					{
						// In a small grid several offsets can wrap onto the same cell, so weights
						// are added rather than assigned.
						W3[i+j*width]=Complex.add(W3[i+j*width], new Complex(1));
					}
					else
					{
						W3[i+j*width]=Complex.add(W3[i+j*width], new Complex(-lambda));
					}
				}
			}
		for(i=0;i<width;i++)
		{
			for(int k=0;k<height;k++)
				Y1[k]=W3[i+k*width];
			fftH.transform(Y1,Y2);
			for(int k=0;k<height;k++)
				W3[i+k*width]=Y2[k];
		}
		for(int k=0;k<height;k++)
		{
			for(i=0;i<width;i++)
        	                X1[i]=W3[i+k*width];
	                fftW.transform(X1,X2);
        	        for(i=0;i<width;i++)
                	        convolutor[i+k*width]=X2[i];
	        }
	}

	/**
	 * The transforms are rebuilt first because recomputeConvolutor uses them, and world is
	 * reallocated as all zeros. For 256x256, 900/256=3 and 700/256=2, so box is 2.
	 */
	public void reset()
	{
		fftH=new FFT(height);
		fftW=new FFT(width);
		recomputeConvolutor();
		world = new int [width*height];
		box=(int) Math.floor(SIZE_X/width);
		int boxY=(int) Math.floor(SIZE_Y/height);
		if(boxY<box) box=boxY;
		if(box>BOX_MAX) box=BOX_MAX;
		if(box<1) box=1;
	}

	/**
	 * Each cell is live with probability alea, so 0.1 gives about one live cell in ten.
	 */
	public void random()
	{

		for(int i=0; i< width*height;i++)
		{
			world[i]=(rand.nextDouble() < alea)? 1 : 0;
		}
	}

	public void empty()
	{

		for(int i=0; i< width*height;i++)
		{
			world[i]=0;
		}
	}
	
	/**
	 * Coordinates are not wrapped here; callers pass 0 <= i < width and 0 <= j < height.
	 */
	public int getState(int i,int j)  { return world[width * j + i]; }
	public void setState(int i, int j, int state) { world[width * j + i] = state;}
	/**
	 * Writes into the given array, which lets the direct step fill a separate buffer instead of
	 * world.
	 */
	public void setState(int [] world, int i, int j, int state) { world[width * j + i] = state;}

	/**
	 * Computes one step of the rule. evolving stays true for the whole step, so handlers that wait
	 * on it do not edit world or the kernel mid-step.
	 */
	public void evolve()
	{
		evolving=true;
		// Transforms world along columns and then rows, multiplies pointwise by the kernel
		// spectrum and transforms back, giving a circular convolution of the grid with the kernel
		// in place of the per-cell neighbourhood sum.
		if(fft)
		{
			Complex [] W2 =new Complex[width*height];
			Complex[] X1=new Complex[width];
			Complex[] X2=new Complex[width];
			Complex[] Y1=new Complex[height];
			Complex[] Y2=new Complex[height];
			for(int i=0;i<width;i++)
			{
				for(int k=0;k<height;k++)
					Y1[k]=new Complex(getState(i,k));
				fftH.transform(Y1,Y2);
				for(int k=0;k<height;k++)
					W2[i+k*width]=Y2[k];
			}
			for(int k=0;k<height;k++)
			{
				for(int i=0;i<width;i++)
        	                	X1[i]=W2[i+k*width];
		                fftW.transform(X1,X2);
        		        for(int i=0;i<width;i++)
                	        	W2[i+k*width]=X2[i];
			}
			for(int i=0;i<width;i++)
				for(int k=0;k<height;k++)
					W2[i+k*width]=Complex.mul(W2[i+k*width],convolutor[i+k*width]);	
			// Conjugating before and after a forward transform and scaling by 1/n is the usual way
			// to get an inverse transform; it is done here along rows and then along columns.
			double nor=(1/(double) width);
			for(int k=0;k<height;k++)
			{
				for(int i=0;i<width;i++)
                        	        X1[i]=Complex.conj(W2[i+k*width]);
	                        fftW.transform(X1,X2);
        	                for(int i=0;i<width;i++)
                	                W2[i+k*width]=Complex.mul(Complex.conj(X2[i]),nor);
                	}

			nor=(1/(double) height);
			for(int i=0;i<width;i++)
			{
				for(int k=0;k<height;k++)
					Y1[k]=Complex.conj(W2[i+k*width]);
				fftH.transform(Y1,Y2);
				for(int k=0;k<height;k++)
					W2[i+k*width]=Complex.mul(Complex.conj(Y2[k]),nor);
			}
			
			for(int j=0; j< height; j++)
			{
				for(int i=0; i< width; i++)
				{
					// The tolerance keeps rounding noise around a zero sum from switching a cell:
					// any value within ±1e-6 leaves the cell as it was.
					if(W2[i+j*width].re>1.0E-6) setState(i, j, 1);
					else if(W2[i+j*width].re<-1.0E-6) setState(i, j, 0);
				}
			}
		}
		else
		{
			// Sums directly over the square of half-side ceil(R1) around each cell, with the same
			// wrap and weights as the kernel. Results go into temp, so every cell is judged from
			// the old grid.
			int x, y, k, l;
			int radiusX = (int) Math.ceil(R1);
			int radiusY = radiusX;
			int [] temp = new int[width*height];

			for(y=0; y< height; y++)
			{
				for(x=0; x< width; x++)
				{
					double sum=0;

					for(k=-radiusY;k <=radiusY;k++)
					for(l=-radiusX;l <=radiusX;l++)
					{
						int i=x+l;
						int j=y+k;
						i+=width; j+=height;
						i =  i % width; j =  j % height;
						if(i<0) i+=width;
						if(j<0) j+=height;
						if(getState(i,j)==1)
						{
							int distSq=k*k+l*l;

							if(distSq<=R1*R1)
							{

								if(distSq<=R2*R2)
								{
									sum+=1;
								}
								else
								{
									sum -=lambda;
								}
							}
						}
					} 
					if(sum>0) setState(temp,x,y,1);
					else if(sum<0) setState(temp,x,y,0);

				}
			}

			// Copied back only after all cells are computed.
			System.arraycopy(temp,0,world,0,width*height);
		}
		// After the step, flips rainRate random cells: the whole part for certain and the fraction
		// with that probability, so 2.5 flips two cells and a third one half the time. A cell may
		// be picked twice and so flipped back.
		if(rain)
		{
			double countDrops=rainRate;
			while(countDrops>0)
			{
				if(countDrops-1>=0 || (countDrops-1<0 && rand.nextDouble()<countDrops))
				{
					countDrops-=1;
					int i=rand.nextInt(width);
					int j=rand.nextInt(height);
					setState(i, j, 1-getState(i, j));
				}
				else
				{
					break;
				}
			}
		}
		evolving=false;
	}

	/**
	 * Paints a white grid, then a black square for each cell whose state differs from invert.
	 * Because == binds tighter than ^, the test is (state == 1) xor invert.
	 */
	public void offPaint(Graphics g)
	{
		g.setColor(Color.black);
		if(box>0)
		{
			g.setColor(Color.white);
			g.fillRect(XOFF,YOFF, box*width, box*height);
			g.setColor(Color.black);
			for(int j=0; j< height; j++)
			{
				for(int i=0; i< width; i++)
				{
					if(getState(i,j)==1^invert)
					{
						g.fillRect(XOFF+i*box,YOFF+j*box, box, box);
					}
				}
			}
		}
	}


	/**
	 * Accepts a new width only if the resulting cell size is in 1..BOX_MAX. With height 256 the
	 * cap is min(900/width, 2), so any width up to 900 passes, while 1000 gives 0 and the old text
	 * is restored. A change stops the animation, rebuilds and reseeds the grid, then restarts it
	 * if it was running.
	 */
	public void updateWidth()
	{
		int _width;

		try
		{
			_width = new Integer( widthText.getText() ).intValue();
		}
		catch( NumberFormatException ex )
		{
			widthText.setText(new Integer(width).toString());
			repaint();
			return;
		}
		if(_width<1) _width=1;
		int boxX=(int) Math.floor(SIZE_X/_width);
		int boxY=(int) Math.floor(SIZE_Y/height);
		if(boxY<boxX) boxX=boxY;
		if(boxX>BOX_MAX || boxX<1)
		{
			widthText.setText(new Integer(width).toString());
		}
		else
		{
			if(_width==width) return;
			// Read before stopRun, which always leaves threadStopped true.
			boolean wasStopped=threadStopped;
			stopRun();
			width=_width;
			reset();
			random();
			if(!wasStopped) startRun();
		}
		repaint();
	}


	/**
	 * Mirrors updateWidth for rows, bounded by SIZE_Y: with width 256, any height up to 700
	 * passes.
	 */
	public void updateHeight()
	{
		int _height;

		try
		{
			_height = new Integer( heightText.getText() ).intValue();
		}
		catch( NumberFormatException ex )
		{
			heightText.setText(new Integer(height).toString());
			return;
		}
		if(_height<1) _height=1;
		int boxY=(int) Math.floor(SIZE_Y/_height);
		int boxX=(int) Math.floor(SIZE_X/width);
		if(boxX<boxY) boxY=boxX;
		if(boxY>BOX_MAX || boxY<1)
		{
			heightText.setText(new Integer(height).toString());
		}
		else
		{
			if(_height==height) return;
			boolean wasStopped=threadStopped;
			stopRun();
			height=_height;
			heightText.setText(new Integer(height).toString());
			reset();
			random();
			if(!wasStopped) startRun();
			repaint();
		}
	}

	/**
	 * Parses the value before pausing. The new value and kernel are installed after any running
	 * step has ended, with the loop held at its pause point, so the kernel is rebuilt between
	 * steps.
	 */
	public void updateLambda()
	{
		double _lambda;
		try
		{
			_lambda = new Double( lambdaText.getText() ).doubleValue();
		}
		catch( NumberFormatException ex )
		{
			lambdaText.setText(new Double(lambda).toString());
			return;
		}
		threadShallWait=true;
		while(evolving)
		{
			Thread.yield();
		}
		lambda=_lambda;
		recomputeConvolutor();
		threadShallWait=false;
		lambdaText.setText(new Double(lambda).toString());
	}

	/**
	 * Uses the same pause and rebuild as updateLambda; R1 also sets the scan radius ceil(R1).
	 */
	public void updateR1()
	{
		double _R1;
		try
		{
			_R1 = new Double( R1Text.getText() ).doubleValue();
		}
		catch( NumberFormatException ex )
		{
			R1Text.setText(new Double(R1).toString());
			return;
		}
		threadShallWait=true;
		while(evolving)
		{
			Thread.yield();
		}
		R1=_R1;
		recomputeConvolutor();
		threadShallWait=false;
		R1Text.setText(new Double(R1).toString());
	}

	/**
	 * R2 is not checked against R1: an R2 at or above R1 gives weight +1 to every offset in the
	 * disc.
	 */
	public void updateR2()
	{
		double _R2;
		try
		{
			_R2 = new Double( R2Text.getText() ).doubleValue();
		}
		catch( NumberFormatException ex )
		{
			R2Text.setText(new Double(R2).toString());
			return;
		}
		threadShallWait=true;
		while(evolving)
		{
			Thread.yield();
		}
		R2=_R2;
		recomputeConvolutor();
		threadShallWait=false;
		R2Text.setText(new Double(R2).toString());
	}

	/**
	 * Clamped to 0..1; it takes effect only at the next random fill.
	 */
	public void updateAlea()
	{
		double _alea;
		try
		{
			_alea = new Double( aleaText.getText() ).doubleValue();
		}
		catch( NumberFormatException ex )
		{
			aleaText.setText(new Double(alea).toString());
			return;
		}

		if(_alea<0) _alea=0;
		if(_alea>1) _alea=1;
		alea=_alea;
	}

	/**
	 * Clamped to 0..1000000 flips per step, and read by evolve on the next step.
	 */
	public void updateRain()
	{
		double _rainRate;
		try
		{
			_rainRate = new Double( rainText.getText() ).doubleValue();
		}
		catch( NumberFormatException ex )
		{
			rainText.setText(new Double(rainRate).toString());
			return;
		}
		if(_rainRate<0) _rainRate=0;
		if(_rainRate>1000000) _rainRate=1000000;
		rainRate=_rainRate;
	}

	/**
	 * Each source is tested on its own; pressing Enter in a text field applies that field, just as
	 * losing focus does.
	 */
	public void actionPerformed(ActionEvent e)
	{

		if(e.getSource()==evoButton)
		{
			// A single step needs the loop stopped, so that two threads do not run evolve at once.
			stopRun();
			evolve();
			repaint();
		}

		if(e.getSource()==resetButton)
		{
			stopRun();
			reset();
			repaint();
		}

		if(e.getSource()==randButton)
		{
			// Randomise and empty pause the loop the same way parameter edits do, so the grid is
			// not rewritten during a step.
			threadShallWait=true;
			while(evolving)
			{
				Thread.yield();
			}
			random();
			threadShallWait=false;
			repaint();
		}
		if(e.getSource()==emptyButton)
		{
			threadShallWait=true;
			while(evolving)
			{
				Thread.yield();
			}
			empty();
			threadShallWait=false;
			repaint();
		}

		if(e.getSource()==heightText) updateHeight();
		if(e.getSource()==widthText) updateWidth();
		if(e.getSource()==lambdaText) updateLambda();
		if(e.getSource()==R1Text) updateR1();
		if(e.getSource()==R2Text) updateR2();

		if(e.getSource()==runButton)
		{
			if(threadStopped==true)
			{
				startRun();
			}
			else
			{
				stopRun();
			}
		}

		if(e.getSource()==dodoText)
		{
			// Invalid input is ignored without restoring the text; valid input is clamped and
			// written back.
			int _dodo;
			try
			{
				_dodo = new Integer( dodoText.getText() ).intValue();
			}
			catch( NumberFormatException ex )
			{
				return;
			}
			if(_dodo<0) _dodo=0;
			if(_dodo>20000) _dodo=20000;
			dodo=_dodo;
			dodoText.setText(new Integer(dodo).toString());
		}
		if(e.getSource()==aleaText) updateAlea();
		if(e.getSource()==rainText) updateRain();
	}
	/**
	 * fft and rain are read inside each evolve, so switching them takes effect on the next step;
	 * invert only affects drawing.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getSource()==invertBox)
		{
			invert=invertBox.getState();
			repaint();
		}
		if(e.getSource()==fftBox)
		{
			fft=fftBox.getState();
		}
		if(e.getSource()==rainBox)
		{
			rain=rainBox.getState();
		}
	}

	public void mouseClicked(MouseEvent e)
	{

	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * Toggles the cell under the pointer between steps. With box 2, x=100 maps to column
	 * (100-30)/2=35; a click outside the grid changes nothing.
	 */
	public void mouseReleased(MouseEvent e)
	{
		int x=e.getX();
		int y=e.getY();
		threadShallWait=true;
		while(evolving)
		{
			Thread.yield();
		}

		if(XOFF<=x && x<XOFF+width*box)
		{
			if(YOFF<=y && y<YOFF+height*box)
			{
				int i=(x-XOFF)/box;
				int j=(y-YOFF)/box;
				setState(i,j,1-getState(i,j));
				repaint();
			}
		}
		threadShallWait=false;
	}

	/**
	 * Animation loop: one step, a repaint and the delay, then a pause while a handler holds
	 * threadShallWait. stopThread is also tested in that pause, so stopRun is not left waiting on
	 * a paused loop. threadStopped is set last, and stopRun waits for exactly that.
	 */
	public void run()
	{

		while(stopThread==false)
		{
			evolve();
			repaint();
			try
			{
				Thread.sleep(dodo);
			}
			catch(InterruptedException e)
			{
				System.out.println("oops");
			}
			while(threadShallWait==true && stopThread==false)
			{
				Thread.yield();
			}
		}
		threadStopped=true;
		runButton.setLabel("Animer");
	}
	public void focusGained(FocusEvent e)
	{
	}
	/**
	 * Applies the field being left, so edits take effect without pressing Enter; the delay field
	 * is applied only through Enter.
	 */
	public void focusLost(FocusEvent e)
	{
		if(e.getSource()==heightText) updateHeight();
		if(e.getSource()==widthText) updateWidth();
		if(e.getSource()==lambdaText) updateLambda();
		if(e.getSource()==R1Text) updateR1();
		if(e.getSource()==R2Text) updateR2();
		if(e.getSource()==aleaText) updateAlea();
		if(e.getSource()==rainText) updateRain();
		
	}

	/**
	 * Stacks the controls in a column at XOFF4, each row 25 or 30 pixels below the last, with
	 * labels at XOFF5.
	 */
	public void position()
	{
		if(!inited) return;
		int dy=65;
		emptyButton.setBounds(XOFF4,dy,60,20);
		randButton.setBounds(XOFF4+10+60,dy,60,20);
		dy+=25;
		aleaText.setBounds(XOFF4+10+60,dy,60,20);
		aleaLabel.setBounds(XOFF4+75+60,dy,100,20);
		dy+=30;
		widthText.setBounds(XOFF4,dy,80,20);
		widthLabel.setBounds(XOFF5,dy,100,20);
		dy+=25;
		heightText.setBounds(XOFF4,dy,80,20);
		heightLabel.setBounds(XOFF5,dy,100,20);
		dy+=25;
		lambdaText.setBounds(XOFF4,dy,80,20);
		lambdaLabel.setBounds(XOFF5,dy,100,20);
		dy+=25;
		R1Text.setBounds(XOFF4,dy,80,20);
		R1Label.setBounds(XOFF5,dy,100,20);
		dy+=25;
		R2Text.setBounds(XOFF4,dy,80,20);
		R2Label.setBounds(XOFF5,dy,100,20);
		dy+=25;
		invertBox.setBounds(XOFF4,dy,120,20);
		dy+=25;
		evoButton.setBounds(XOFF4,dy,120,20);
		dy+=30;

		runButton.setBounds(XOFF4,dy,120,20);
		dy+=30;
		dodoText.setBounds(XOFF4,dy,80,20);
		dodoLabel.setBounds(XOFF5,dy,100,20);
		dy+=30;
		fftBox.setBounds(XOFF4,dy,80,20);
		dy+=30;
		rainBox.setBounds(XOFF4,dy,60,20);
		rainText.setBounds(XOFF4+10+60,dy,60,20);
		rainLabel.setBounds(XOFF4+10+60+70,dy,80,20);
	}
	public String getAppletInfo()
	{
		return "Spots, ©2013 Jean Dupont";
	}

}
