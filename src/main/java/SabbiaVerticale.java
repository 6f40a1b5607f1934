/*
 * Runs a Processing sketch in which holding the mouse paints yellow discs and each frame picks
 * random pixels, moving each non-background one downward and sideways into an empty spot, so the
 * paint settles like sand. Any key clears the canvas.
 */
import processing.core.PApplet;

public class SabbiaVerticale extends PApplet {
  int count;
  float gravity;
  float wind;
  float dim;

  int neighborColor;
  int pixelColor;  
  int bgColor;
  public void setup() {
    size(500,500);
    noStroke();
    ellipseMode(CENTER);
    bgColor = color(0);
    background(bgColor);
    int w = width;
    int h = height;
    // At 500x500 this samples 25000 random pixels per frame, and gravity, wind and dim become 50,
    // 20 and 50.
    count = w*h/10;
    gravity = h/10;
    wind = w/25;
    dim = w/10;
  }
  public void mousePressed() {
    fill(200 + random(55), 200 + random(55), 0);
  }
  public void keyPressed() {
    background(bgColor);
  }
  public void draw() {  
    if (mousePressed && mouseY < height) {
      float diameter = 1.0f + random(dim);
      ellipse(mouseX, mouseY + diameter, diameter, diameter);
    }
    loadPixels();
    
    for (int i = 0; i < count; i++) {
      int x = (int) random(width);
      int y = (int) random(height); 
      pixelColor = pixels[y*width + x]; 
      
      if (pixelColor != bgColor) {
        // The target is up to gravity-1 rows lower and up to wind columns either side.
        int fall = y + (int) random(gravity);
        int drift = x + (int) random(-wind,wind);
        
        // A target off the canvas, or one already painted, leaves the grain where it is.
        if (fall < height && drift >= 0 && drift < width) {
          neighborColor = pixels[fall*width + drift];
          
          if (neighborColor == bgColor) {
            // mark spot being vacated
            pixels[y*width + x] = bgColor;
            // mark spot being filled
            pixels[fall*width + drift] = pixelColor;
          }
        }
      }
    }
    updatePixels();


}




     static public void main(String[] args) {
     PApplet.main(new String[] { "--bgcolor=#F0F0F0", "SabbiaVerticale" }); }
}
