/*
 * Draws a page-turn effect with OpenGL ES 2.0: a flat backdrop of page textures and, over it, a
 * curling sheet built as a triangle strip whose vertices are folded step by step about an in-plane
 * axis. setPages stores two page bitmaps and their ids. onDrawFrame uploads them into two
 * textures, reusing a texture that already holds a needed id, then draws the full-view quad with
 * pageProgram and the curl strip with one of three programs chosen by curlMode and
 * highlightEnabled. The strip is accumulated in one shared direct FloatBuffer by emitGeometry and
 * passVertsToGL, which transform vertices through a ping-pong pair of 4x4 matrices that
 * multiplyMatrix keeps composing. onSurfaceCreated compiles and links the programs and sets
 * glReady, which gates all drawing, and onSurfaceChanged supplies the view size, unitWidth and
 * scrollOffset that the frame math uses.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.obrovex.engbook.forpublic.AlBitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its GL thread;
 * setPages, isDrawn and the prepared flag use synchronized access so page hand-off can come from
 * another thread.
 */
public final class PageCurlRenderer implements GLSurfaceView.Renderer {
    /**
     * RGBA sent to uniform b of shadowProgram, whose fragment shader paints back faces of the curl
     * with it; starts as opaque black.
     */
    public final float[] highlightColor = { 0.0F, 0.0F, 0.0F, 1.0F };
    /**
     * Feeds the z and w parts of the curl programs' s uniform as 2*pageScale/viewWidth and
     * 2*pageScale/viewHeight, the width of the shaded band along the texture edges.
     */
    public final float pageScale;
    /**
     * In single mode (curlMode 1), true draws the curl with curlProgram and false with
     * shadowProgram; dual mode ignores it.
     */
    public boolean highlightEnabled = false;
    /**
     * Program handles; 0 means not yet created, or deleted after a compile or link failure in
     * onSurfaceCreated.
     */
    public int curlProgram;
    public int pageProgram;
    public int shadowProgram;
    public int dualProgram;
    /**
     * Locations inside curlProgram: the two vertex entries are attributes a2 and a3, then uniforms
     * MP, MT and s.
     */
    public int curlVertexLoc;
    public int curlTexCoordLoc;
    public int curlMvpLoc;
    public int curlTexMatrixLoc;
    public int curlSizeLoc;
    public int shadowVertexLoc;
    public int shadowTexCoordLoc;
    public int shadowMvpLoc;
    public int shadowTexMatrixLoc;
    public int shadowSizeLoc;
    /**
     * Uniform b, which exists only in the shader of shadowProgram.
     */
    public int highlightColorLoc;
    public int dualVertexLoc;
    public int dualTexCoordLoc;
    public int dualMvpLoc;
    public int dualTexMatrixLoc;
    public int dualSizeLoc;
    /**
     * Attribute a and uniform s of pageProgram, used for the full-view quad.
     */
    public int positionLoc;
    public int sizeLoc;

    /**
     * Bitmaps for the two texture units; frontPage's width and height size both texture
     * allocations and the texture matrices, so backPage.bmp has to fit within them.
     */
    public AlBitmap backPage;
    public AlBitmap frontPage;

    /**
     * Each zoom table is indexed by zoomIndex (0 or 1). zoomScroll times unitWidth gives
     * scrollOffset, zoomFingerAdjust is the f term in the curl MVP, zoomCurlAdjust tilts y by the
     * lifted z, and zoomShadowAdjust times viewHeight gives the shadow offset between edgeA and
     * edgeB.
     */
    public final static float[] zoomScroll = { 0.4F, 0.7F };
    public final static float[] zoomFingerAdjust = { 7.0F, 7.0F };
    public final static float[] zoomCurlAdjust = { 0.0F, -1.0F };
    public final static float[] zoomShadowAdjust = { 0.0F, 0.1F };

    /**
     * Indexed [curlMode-1][zoomIndex][reversed ? 0 : 1] to give cornerSign. In mode 1 the sign
     * depends only on zoomIndex (-1, then 1); in mode 2, zoomIndex 0 and not reversed reads
     * [1][0][1] = 1.0, and reversed gives -1.0.
     */
    public final static float[][][] zoomTwoCornerSetup =
        { { { -1.0F, -1.0F  },
            {  1.0F,  1.0F,  } },
            { { -1.0F,  1.0F  },
            {  1.0F, -1.0F,  } } };

    /**
     * Multiplied by cornerSign and divided by viewWidth to form unitMod, the scale that places the
     * fold edges.
     */
    public int pageLength;
    /**
     * Set by setPages; selects the cornerSign entry.
     */
    public boolean reversed;
    /**
     * viewWidth / curlMode, set in onSurfaceChanged; it is the right limit where strip segments
     * are clipped.
     */
    public double unitWidth;
    public int zoomIndex = 0;
    /**
     * Must be true, together with glReady and a prepared page, for onDrawFrame to draw anything.
     */
    public boolean texturesDirty = true;
    /**
     * zoomScroll[zoomIndex] * unitWidth; divided by 64 it gives the x advance between curl steps.
     */
    public double scrollOffset;
    /**
     * Filled with GL_MAX_TEXTURE_SIZE in onSurfaceCreated.
     */
    public final int[] maxTextureSize = new int[1];
    /**
     * Three texture names from glGenTextures; the uploads use [0] and [1]. loadedFrontPage records
     * the page id held in [0] and loadedBackPage the id held in [1].
     */
    public final int[] boundTextures = new int[3];
    /**
     * Added to edgeA and subtracted from edgeB, so it narrows the gap the shadow offset opens
     * between them.
     */
    public int edgePadding;

    /**
     * Start at 1 so the divisions by view size stay finite until onSurfaceChanged supplies real
     * values.
     */
    public int viewWidth = 1;
    public int viewHeight = 1;
    /**
     * 2 selects the split-view layout and dualProgram; onDrawFrame turns any other value into 1.
     */
    public int curlMode = 2;

    /**
     * Ids of the pages held in boundTextures[0] and [1]; -1 is written to force a re-upload. The
     * initial 0 differs from the current id 1, so the first frame uploads both.
     */
    public long loadedBackPage = 0;
    public long loadedFrontPage = 0;
    public long currentBackPage = 1;
    public long currentFrontPage = 1;

    /**
     * Set only at the end of a successful onSurfaceCreated; volatile so other threads see the
     * change.
     */
    public volatile boolean glReady = false;

    /**
     * hasValidPage becomes true when setPages accepts pages. displaysValidPage is cleared by
     * setPages and onSurfaceCreated and set after a full frame; while it is true onDrawFrame skips
     * texture uploads.
     */
    public volatile boolean hasValidPage = false;
    public volatile boolean displaysValidPage = false;

    // Shade colour baked into the page fragment shaders.
    private static final float[] shadeColor = { 0.5F, 0.5F, 0.5F, 0.4F };

    /**
     * Fragment shader for shadowProgram: front faces sample t1 at tc.xy, back faces take uniform
     * b, and both are mixed toward the shade colour by the varying a. When tc.w > 10 it also
     * darkens a band of width s.z near either x edge and s.w near either y edge; for example tc.x
     * = 0 gives s.z/s.z = 1, so the mix factor is 1 * 0.4.
     */
    public static final String ShaderOneTexColorReplace = "precision mediump float;uniform sampler2D t1;uniform vec4 s;" +
            "uniform vec4 b;varying mediump vec4 tc;varying mediump float a;void main(){vec4 bc=vec4("
            + shadeColor[0] + "," + shadeColor[1] + "," + shadeColor[2] + "," + shadeColor[3] + ");"
            + "vec4 c;if(gl_FrontFacing){c=texture2D(t1,tc.xy);}else{c=b;}"
            + "c=vec4(mix(c.rgb,bc.rgb,a),1.0);"
            + "if(tc.w>10.0){float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;"
            + "gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);"
            + "}else{gl_FragColor=c;}}";

    /**
     * Fragment shader for curlProgram: like the one above, but back faces show the same t1 texel
     * mixed toward the shade colour by its alpha 0.4 instead of a flat colour.
     */
    public static final String ShaderOneTex = "precision mediump float;uniform sampler2D t1;uniform vec4 s;\n" +
            "varying mediump vec4 tc;varying mediump float a;void main(){vec4 bc=vec4("
            + shadeColor[0] + "," + shadeColor[1] + "," + shadeColor[2] + "," + shadeColor[3] + ");"
            + "vec4 c;if(gl_FrontFacing){c=texture2D(t1,tc.xy);}else{c=vec4(mix(texture2D(t1,tc.xy).rgb,bc.rgb,bc.a),1.0);}"
            + "c=vec4(mix(c.rgb,bc.rgb,a),1.0);"
            + "if(tc.w>10.0){float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;"
            + "gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);"
            + "}else{gl_FragColor=c;}}";

    /**
     * Fragment shader for dualProgram: back faces sample t2 at tc.zy, where tc.z is the mirrored x
     * that the dual MT matrix produces, so the other page shows on the reverse of the curl.
     */
    public static final String ShaderTwoTexBack = "precision mediump float;uniform sampler2D t1;uniform sampler2D t2;uniform vec4 s;" +
            "varying mediump vec4 tc;varying mediump float a;void main(){vec4 bc=vec4("
            + shadeColor[0] + "," + shadeColor[1] + "," + shadeColor[2] + "," + shadeColor[3] + ");"
            + "vec4 c;if(gl_FrontFacing){c=texture2D(t1,tc.xy);}else{c=texture2D(t2,tc.zy);}"
            + "c=vec4(mix(c.rgb,bc.rgb,a),1.0);"
            + "if(tc.w>10.0){float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;"
            + "gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);"
            + "}else{gl_FragColor=c;}}";

    /**
     * 3264 bytes hold 816 floats, which is 136 vertices of six floats. The largest strip
     * onDrawFrame builds is 2 first vertices + 65 steps * 2 + 2 clip + 2 tail = 136. The full-view
     * quad reuses the same buffer with two floats per vertex.
     */
    public final FloatBuffer vertexBuffer;

    // Rotation step of one curl segment, in radians.
    private final static double deltaA = 0.0483321946706122;
    /**
     * Precomputed once for the per-step rotation matrix dc in emitGeometry.
     */
    public final double cosDeltaA = Math.cos(deltaA);
    public final double sinDeltaA = Math.sin(deltaA);
    /**
     * Two column-major 4x4 affine matrices; matrixCurrentA selects the one in use, and
     * multiplyMatrix writes into the other one and switches to it.
     */
    public final double[][] matrixA;
    public int matrixCurrentA;
    /**
     * The vertex buffer is direct and in native byte order, which glVertexAttribPointer needs when
     * given a Buffer; GL objects are created later in onSurfaceCreated because they need a GL
     * context.
     */
    public PageCurlRenderer(float pageScale) {
        this.matrixA = new double[2][16];
        this.matrixCurrentA = 0;
        this.pageProgram = 0;
        this.curlProgram = 0;
        this.shadowProgram = 0;
        this.dualProgram = 0;
        this.vertexBuffer = ByteBuffer.allocateDirect(3264).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.pageScale = pageScale;
    }

    /**
     * Appends one six-float vertex: the raw x, y, z, then (x, y, 0) transformed by the current
     * matrix. The z argument is stored but not transformed; the vertex shader uses the raw triple
     * for texture coordinates and shading and the transformed triple for position. With the
     * identity matrix, (10, 20, 3) appends 10, 20, 3, 10, 20, 0.
     */
    public final void passVertsToGL(double x, double y, float z) {
        double[] sa = this.matrixA[this.matrixCurrentA];
        double rx = x * sa[0] + y * sa[4] + sa[12];
        double ry = x * sa[1] + y * sa[5] + sa[13];
        double rz = x * sa[2] + y * sa[6] + sa[14];

        double[] ba = { rx, ry, rz };
        FloatBuffer buffer = this.vertexBuffer;
        buffer.put((float)x);
        buffer.put((float)y);
        buffer.put((float)z);
        buffer.put((float)ba[0]);
        buffer.put((float)ba[1]);
        buffer.put((float)ba[2]);
    }

    /**
     * Appends two vertices, one rung of the triangle strip, from (ax, ay) to (bx, by); with
     * matrixRotate it then composes one more fold step into the current matrix, so later rungs
     * bend further.
     */
    public final void emitGeometry(double ax, double ay, double bx, double by, boolean matrixRotate, float z) {
        // Points left of 0 are pulled to the strip's left edge.
        if (ax < 0.0) {
            ax = 0.0;
        }

        this.passVertsToGL(ax, ay, z);
        double fittedX;
        double fittedY ;
        // A rung that passes unitWidth is cut where the segment meets x = unitWidth: ax = 100, ay
        // = -300, bx = 500, by = 300, unitWidth = 400 gives fittedY = 600 / 400 * 300 - 300 = 150.
        if (bx > this.unitWidth) {
            fittedX = this.unitWidth;
            fittedY = (by - ay) / (bx - ax) * (fittedX - ax) + ay;
            this.passVertsToGL(fittedX, fittedY, z);
        } else {
            this.passVertsToGL(bx, by, z);
        }

        // dx keeps a sign that follows the direction of the rung relative to its y order, so the
        // axis tilt matches the lean of the fold line.
        if (matrixRotate) {
            double h = (double)this.viewHeight;
            double dx;
            if (ay > by) {
                dx = ax - bx;
            } else {
                dx = bx - ax;
            }

            // cosZAngle and sinZAngle describe the rung's direction against the view height; for a
            // vertical rung dx = 0, so cos = 0, sin = 1 and db and dd become the identity, leaving
            // a plain rotation about the y axis.
            double c = Math.sqrt(dx * dx + h * h);
            double cosZAngle = dx / c;
            double sinZAngle = h / c;
            // multiplyMatrix post-multiplies, so vertices see these in reverse order: translate by
            // df, rotate in-plane by dd, rotate by deltaA about y with dc, undo the in-plane turn
            // with db (the transpose of dd), then translate by da to (ax, ay). The net effect is a
            // deltaA turn about a tilted in-plane axis.
            double[] da = { 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, ax, ay, 0.0, 1.0 };
            double[] db = { sinZAngle, -cosZAngle, 0.0, 0.0, cosZAngle, sinZAngle, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
            double[] dc = { cosDeltaA, 0.0, sinDeltaA, 0.0, 0.0, 1.0, 0.0, 0.0, -sinDeltaA, 0.0, cosDeltaA, 0.0, 0.0, 0.0, 0.0, 1.0 };
            double[] dd = { sinZAngle, cosZAngle, 0.0, 0.0, -cosZAngle, sinZAngle, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
            double[] df = { 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, -ax, by, 0.0, 1.0 };
            this.multiplyMatrix(da);
            this.multiplyMatrix(db);
            this.multiplyMatrix(dc);
            this.multiplyMatrix(dd);
            this.multiplyMatrix(df);
        }

    }

    /**
     * Read by onDrawFrame to decide whether textures still need uploading.
     */
    public final synchronized boolean isDrawn() {
        return this.displaysValidPage;
    }

    /**
     * Sets the new current matrix to current × sa for affine matrices, keeping the bottom row at
     * (0, 0, 0, 1). Writing into the other buffer keeps src intact while it is read, and & 1 keeps
     * the index at 0 or 1.
     */
    public final void multiplyMatrix(double[] sa) {
        int prev = this.matrixCurrentA & 1;
        double[] src = this.matrixA[prev];
        this.matrixCurrentA = prev ^ 1;
        double[] dst = this.matrixA[this.matrixCurrentA];
        dst[0] = sa[0] * src[0] + sa[1] * src[4] + sa[2] * src[8];
        dst[1] = sa[0] * src[1] + sa[1] * src[5] + sa[2] * src[9];
        dst[2] = sa[0] * src[2] + sa[1] * src[6] + sa[2] * src[10];
        dst[3] = 0.0;
        dst[4] = sa[4] * src[0] + sa[5] * src[4] + sa[6] * src[8];
        dst[5] = sa[4] * src[1] + sa[5] * src[5] + sa[6] * src[9];
        dst[6] = sa[4] * src[2] + sa[5] * src[6] + sa[6] * src[10];
        dst[7] = 0.0;
        dst[8] = sa[8] * src[0] + sa[9] * src[4] + sa[10] * src[8];
        dst[9] = sa[8] * src[1] + sa[9] * src[5] + sa[10] * src[9];
        dst[10] = sa[8] * src[2] + sa[9] * src[6] + sa[10] * src[10];
        dst[11] = 0.0;
        // The translation column combines sa's translation, rotated by src, with src's own
        // translation.
        dst[12] = sa[12] * src[0] + sa[13] * src[4] + sa[14] * src[8] + src[12];
        dst[13] = sa[12] * src[1] + sa[13] * src[5] + sa[14] * src[9] + src[13];
        dst[14] = sa[12] * src[2] + sa[13] * src[6] + sa[14] * src[10] + src[14];
        dst[15] = 1.0;
    }

    /**
     * Synchronized like isPrepared, so the flag write and read go through the object's monitor.
     */
    public final synchronized void markPrepared() {
        this.hasValidPage = true;
    }

    public final synchronized boolean isPrepared() {
        return this.hasValidPage;
    }

    /**
     * Hands over a page pair with ids. Only the first call while no page is prepared stores
     * anything; with reverse false the roles swap, so front goes to backPage and back to
     * frontPage, along with their ids.
     */
    public final void setPages(AlBitmap front, AlBitmap back, boolean reverse, long frontid, long backid) {
        // Done on every call, accepted or not, so the next undrawn frame re-uploads both textures
        // because -1 matches no stored id.
        this.loadedBackPage = -1L;
        this.loadedFrontPage = -1L;
        if (!this.isPrepared()) {
            if (reverse) {
                this.frontPage = front;
                this.backPage = back;
                this.currentFrontPage = frontid;
                this.currentBackPage = backid;
            } else {
                this.frontPage = back;
                this.backPage = front;
                this.currentFrontPage = backid;
                this.currentBackPage = frontid;
            }

            // Marks new content: displaysValidPage goes false so onDrawFrame uploads again, and
            // markPrepared then opens the draw gate.
            this.texturesDirty = true;

            synchronized(this) {
                this.displaysValidPage = false;
            }

            this.markPrepared();
            this.reversed = reverse;
        }
    }

    /**
     * Runs each frame: checks the gate, uploads the current pages if they have not been drawn,
     * draws the full-view quad with pageProgram, then builds and draws the curl strip and marks
     * the page as displayed.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        if (texturesDirty && glReady && this.isPrepared()) {
            // Any mode but 2 becomes 1, which keeps the curlMode - 1 index within
            // zoomTwoCornerSetup.
            if (this.curlMode != 2) {
                this.curlMode = 1;
            }

            float[][] cornerSetup = zoomTwoCornerSetup[this.curlMode - 1];
            float cornerSign = cornerSetup[this.zoomIndex][!this.reversed ? 1 : 0];
            float fingerScale = zoomFingerAdjust[this.zoomIndex];
            // texScale maps view pixels into bitmap-sized texture space: a view 1080 wide over a
            // bitmap 2048 wide gives texScaleX = 1080 / 2048 ≈ 0.527.
            float invWidth = 1.0F / (float)this.frontPage.width;
            float invHeight = 1.0F / (float)this.frontPage.height;
            float texScaleX = (float)this.viewWidth * invWidth;
            float texScaleY = (float)this.viewHeight * invHeight;
            GLES20.glUseProgram(this.pageProgram);

                // Uploads happen only until a frame completes for the current pages, since
                // displaysValidPage is then true.
                if (!this.isDrawn()) {
                    try {
                        System.nanoTime();
                        // Straight path: front goes to texture [0] and back to [1]. It is used
                        // unless the new front already sits in [1] or the new back in [0]. For
                        // example, with 5 in [0] and 6 in [1], a turn to front 6 / back 7 takes
                        // the swapped path: 6 is not uploaded again, 7 goes into [0], and unit 0
                        // is bound to [1].
                        if (this.currentFrontPage != this.loadedBackPage && this.currentBackPage != this.loadedFrontPage) {
                            if (this.currentFrontPage != this.loadedFrontPage) {
                                this.loadedFrontPage = this.currentFrontPage;
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[0]);
                                // Storage is allocated empty at frontPage's size, then filled from
                                // the bitmap with texSubImage2D; unit 1 is rebound to [1]
                                // afterwards so both units keep their page.
                                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frontPage.width, this.frontPage.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                                GLUtils.texSubImage2D(3553, 0, 0, 0, this.frontPage.bmp);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[1]);
                            }

                            if (this.currentBackPage != this.loadedBackPage) {
                                this.loadedBackPage = this.currentBackPage;
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[1]);
                                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frontPage.width, this.frontPage.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                                GLUtils.texSubImage2D(3553, 0, 0, 0, this.backPage.bmp);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[0]);
                            }
                        } else {
                            // Swapped path: front goes to texture [1] (recorded as loadedBackPage)
                            // and back to [0] (recorded as loadedFrontPage); each block ends with
                            // unit 0 on the front texture and unit 1 on the back.
                            if (this.currentFrontPage != this.loadedBackPage) {
                                this.loadedBackPage = this.currentFrontPage;
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[1]);
                                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frontPage.width, this.frontPage.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                                GLUtils.texSubImage2D(3553, 0, 0, 0, this.frontPage.bmp);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[0]);
                            }

                            if (this.currentBackPage != this.loadedFrontPage) {
                                this.loadedFrontPage = this.currentBackPage;
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[0]);
                                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frontPage.width, this.frontPage.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                                GLUtils.texSubImage2D(3553, 0, 0, 0, this.backPage.bmp);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[1]);
                            }
                        }
                    } catch (Exception e) {
                        // An exception during upload is only printed; drawing continues with
                        // whatever the textures hold.
                        e.printStackTrace();
                    }
                }
            System.nanoTime();
            // Half scales, because the page vertex shader maps a.x from -1..1 to (1 + a.x) * s.x,
            // that is 0..texScaleX.
            GLES20.glUniform2f(this.sizeLoc, texScaleX * 0.5F, texScaleY * 0.5F);
            this.vertexBuffer.position(0);
            // Mode 1 draws a 4-vertex quad. Mode 2 adds a pair at x = 0 to make 6, so the page
            // shader's c (0 at x ≤ 0, 8 at x > 0) stays 0 on the left half, which samples t1, and
            // is above 0 on the right half, which samples t2; in mode 1 almost the whole quad
            // samples t2.
            int pointCount = 2 + 2 * this.curlMode;
            float[] verts = null;
            if (this.curlMode == 1) {
                verts = new float[]{-1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F, 1.0F};
                this.vertexBuffer.put(verts).position(0);
            } else {
                this.vertexBuffer.put(new float[] { -1.0F, -1.0F, -1.0F, 1.0F, 0.0F, -1.0F, 0.0F, 1.0F, 1.0F, -1.0F, 1.0F, 1.0F }).position(0);
            }

            // Two floats per vertex, stride 8 bytes; client-side arrays are read when glDrawArrays
            // is called, so the buffer can be refilled for the curl right after.
            GLES20.glVertexAttribPointer(this.positionLoc, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer.position(0));
            GLES20.glEnableVertexAttribArray(this.positionLoc);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, pointCount);
            GLES20.glEnable(2886);
            // One of 64 x steps: viewWidth 800 in mode 1 at zoomIndex 0 gives unitWidth 800,
            // scrollOffset 320 and scrollDivide 5.
            double scrollDivide = this.scrollOffset / 64.0;
            // Half-gap between the two fold edges, in pixels of view height.
            float offset = zoomShadowAdjust[this.zoomIndex] * (float)this.viewHeight;
            double y = 0.5 * (double)this.viewHeight;
            int vertexLoc;
            int texCoordLoc;
            double unitMod;
            if (this.curlMode == 1) {
                if (this.highlightEnabled) {
                    GLES20.glUseProgram(this.curlProgram);
                    vertexLoc = this.curlVertexLoc;
                    texCoordLoc = this.curlTexCoordLoc;
                    float viewW = (float)this.viewWidth;
                    // Column-major, so clip x = 2*cs*f*X/vw - f, y = 2*f*Y/vh - 2*zc*Z/vw and w =
                    // f - 2*Z/vw. With cs = 1, f = 7 and Z = 0, X = 0 lands at x = -1 and X = vw
                    // at x = 1; a larger lifted Z lowers w, so that part is drawn larger.
                    float[] mvp = new float[]{cornerSign * fingerScale * 2.0F / viewW, 0.0F, 0.0F, 0.0F, 0.0F, fingerScale * 2.0F / (float)this.viewHeight, 0.0F, 0.0F, 0.0F, zoomCurlAdjust[this.zoomIndex] * -2.0F / viewW, 0.0F, -2.0F / viewW, -fingerScale, 0.0F, 0.0F, fingerScale};
                    GLES20.glUniformMatrix4fv(this.curlMvpLoc, 1, false, mvp, 0);
                    // Texture matrix: tc.x = X/width and tc.y = texScaleY/2 - Y/height, so Y =
                    // -vh/2 gives texScaleY and Y = vh/2 gives 0; the third row is zero here.
                    float[] texMatrix = new float[]{invWidth, 0.0F, 0.0F, 0.0F, -invHeight, 0.0F, 0.0F, texScaleY * 0.5F, 0.0F};
                    GLES20.glUniformMatrix3fv(this.curlTexMatrixLoc, 1, false, texMatrix, 0);
                    // s carries the texture extent in x, y and the edge band width in z, w for the
                    // fragment shader's edge shading.
                    GLES20.glUniform4f(this.curlSizeLoc, texScaleX, texScaleY, 1.0F * this.pageScale * 2.0F / (float)this.viewWidth, 1.0F * this.pageScale * 2.0F / (float)this.viewHeight);
                } else {
                    GLES20.glUseProgram(this.shadowProgram);
                    vertexLoc = this.shadowVertexLoc;
                    texCoordLoc = this.shadowTexCoordLoc;
                    float viewW = (float)this.viewWidth;
                    float[] mvp = new float[]{cornerSign * fingerScale * 2.0F / viewW, 0.0F, 0.0F, 0.0F, 0.0F, fingerScale * 2.0F / (float)this.viewHeight, 0.0F, 0.0F, 0.0F, zoomCurlAdjust[this.zoomIndex] * -2.0F / viewW, 0.0F, -2.0F / viewW, -fingerScale, 0.0F, 0.0F, fingerScale};
                    GLES20.glUniformMatrix4fv(this.shadowMvpLoc, 1, false, mvp, 0);
                    float[] texMatrix = new float[]{invWidth, 0.0F, 0.0F, 0.0F, -invHeight, 0.0F, 0.0F, texScaleY * 0.5F, 0.0F};
                    GLES20.glUniformMatrix3fv(this.shadowTexMatrixLoc, 1, false, texMatrix, 0);
                    GLES20.glUniform4f(this.shadowSizeLoc, texScaleX, texScaleY, 1.0F * this.pageScale * 2.0F / (float)this.viewWidth, 1.0F * this.pageScale * 2.0F / (float)this.viewHeight);
                    GLES20.glUniform4f(this.highlightColorLoc, this.highlightColor[0], this.highlightColor[1], this.highlightColor[2], this.highlightColor[3]);
                }

                // Both zoom indices give the same value in this mode; cornerSign makes it negative
                // when the curl is mirrored.
                unitMod = this.zoomIndex == 1 ? (double)cornerSign * (double)this.pageLength / (double)this.viewWidth : (double)cornerSign * (double)this.pageLength / (double)this.viewWidth;
            } else {
                GLES20.glUseProgram(this.dualProgram);
                vertexLoc = this.dualVertexLoc;
                texCoordLoc = this.dualTexCoordLoc;
                float viewW = (float)this.viewWidth;
                // The last column is (0, 0, 0, f) instead of (-f, 0, 0, f), so X = 0 maps to the
                // centre of the view, where the two halves meet.
                float[] mvp = new float[]{cornerSign * 2.0F * fingerScale / viewW, 0.0F, 0.0F, 0.0F, 0.0F, fingerScale * 2.0F / (float)this.viewHeight, 0.0F, 0.0F, 0.0F, zoomCurlAdjust[this.zoomIndex] * -2.0F / viewW, 0.0F, -2.0F / viewW, 0.0F, 0.0F, 0.0F, fingerScale};
                GLES20.glUniformMatrix4fv(this.dualMvpLoc, 1, false, mvp, 0);
                // The third row gives tc.z = texScaleX/2 - X/width, x mirrored about the centre,
                // which ShaderTwoTexBack samples for back faces.
                float[] texMatrix = new float[]{invWidth, 0.0F, -invWidth, 0.0F, -invHeight, 0.0F, texScaleX * 0.5F, texScaleY * 0.5F, texScaleX * 0.5F};
                GLES20.glUniformMatrix3fv(this.dualTexMatrixLoc, 1, false, texMatrix, 0);
                GLES20.glUniform4f(this.dualSizeLoc, texScaleX, texScaleY, 1.0F * this.pageScale * 2.0F / (float)this.viewWidth, 1.0F * this.pageScale * 2.0F / (float)this.viewHeight);
                // At zoomIndex 1 the edges are shifted by one extra unitWidth, because unitMod
                // multiplies scrolledWidth.
                unitMod = this.zoomIndex == 1 ? (double)cornerSign * (double)this.pageLength / (double)this.viewWidth + 1.0 : (double)cornerSign * (double)this.pageLength / (double)this.viewWidth + 0.0;
            }

            double scroll = this.scrollOffset;
            double scrolledWidth = this.unitWidth + scroll;
            double shadow = offset;
            double padding = this.edgePadding;
            // The two fold edges lie on either side of the scrolled width, offset by ±(shadow -
            // padding) and scaled by unitMod, then moved back by scroll.
            double edgeA = (scrolledWidth - shadow + padding) * unitMod - scroll;
            double edgeB = (scrolledWidth + shadow - padding) * unitMod - scroll;
            double minX = -scroll;
            // Neither edge may start left of -scroll.
            if (edgeA < minX) {
                edgeA = minX;
            }

            if (edgeB < minX) {
                edgeB = minX;
            }

            this.vertexBuffer.position(0);
            double startX;
            double endX;
            double yOther;
            // startX ≤ endX after this. When the edges arrive in the other order the y ends are
            // swapped instead, which reverses the strip's winding, so the front-face rule is
            // flipped with it.
            if (edgeA < edgeB) {
                yOther = y;
                GLES20.glFrontFace(GLES20.GL_CW);
                y = -yOther;
                endX = edgeB;
                startX = edgeA;
            } else {
                GLES20.glFrontFace(GLES20.GL_CCW);
                endX = edgeA;
                startX = edgeB;
                yOther = -y;
            }

            // Steps whose rung would end left of the start are skipped: endX = -20 with
            // scrollDivide 5 gives (int)(1 + 4) = 5; negative results become 0.
            int firstStep = (int)(1.0 - endX / scrollDivide);
            if (firstStep < 0) {
                firstStep = 0;
            }

            // The last step whose rung still starts inside unitWidth, capped at 64: startX = -40
            // gives (int)(840 / 5) = 168, which is capped to 64.
            int lastStep = (int)((this.unitWidth - startX) / scrollDivide);
            if (lastStep > 64) {
                lastStep = 64;
            }

            // Start from a rotation about the y axis matching the first segment.
            double angle = firstStep * deltaA;
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            // Written in place into the current matrix: a rotation about y by the angle already
            // reached at firstStep, so the first rung starts out folded.
            double[] matrix = this.matrixA[this.matrixCurrentA];
            matrix[10] = cos;
            matrix[0] = cos;
            matrix[2] = sin;
            matrix[8] = -sin;
            matrix[15] = 1.0;
            matrix[5] = 1.0;
            matrix[14] = 0.0;
            matrix[13] = 0.0;
            matrix[12] = 0.0;
            matrix[11] = 0.0;
            matrix[9] = 0.0;
            matrix[7] = 0.0;
            matrix[6] = 0.0;
            matrix[4] = 0.0;
            matrix[3] = 0.0;
            matrix[1] = 0.0;
            float top = (float)y;
            float bottom = (float)yOther;
            // The first rung sits at x = 0 with raw and transformed copies equal, so the strip
            // stays attached to the flat edge.
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(top);
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(top);
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(bottom);
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(0.0F);
            this.vertexBuffer.put(bottom);
            this.vertexBuffer.put(0.0F);

            // At most one extra rung is inserted, the first time a rung crosses unitWidth; it is
            // not rotated and starts half a step earlier.
            boolean needsClip = true;
            int vertexCount = 2;
            while (firstStep <= lastStep) {
                double shift = firstStep * scrollDivide;
                double fromX = startX + shift;
                double toX = endX + shift;
                if (needsClip) {
                    double width = this.unitWidth;
                    if (toX > width) {
                        this.emitGeometry(fromX - scrollDivide / 2.0, y, width, yOther, false, firstStep);
                        vertexCount += 2;
                        needsClip = false;
                    }
                }

                // The step number becomes the raw z, which the vertex shader turns into the shade
                // amount a = max(0.25 - |0.25 - z/128|, 0): 0 at step 0, 0.25 at step 32, 0 at
                // step 64.
                this.emitGeometry(fromX, y, toX, yOther, true, firstStep);
                firstStep++;
                vertexCount += 2;
            }

            // A closing vertex at unitWidth; if no rung was clipped a second one closes the strip,
            // so drawCount is vertexCount + 1 or + 2.
            float lastZ = (float)lastStep;
            this.passVertsToGL(this.unitWidth, y, lastZ);
            int drawCount = vertexCount + 1;
            if (needsClip) {
                this.passVertsToGL(this.unitWidth, yOther, lastZ);
                drawCount = vertexCount + 2;
            }

            // Stride 24 bytes (six floats): floats 0–2 go to attribute a2, which feeds texture
            // coordinates and shading, and floats 3–5 go to a3, which MP turns into the position
            // (its w defaults to 1).
            GLES20.glVertexAttribPointer(vertexLoc, 3, GLES20.GL_FLOAT, false, 24, this.vertexBuffer.position(0));
            GLES20.glEnableVertexAttribArray(vertexLoc);
            GLES20.glVertexAttribPointer(texCoordLoc, 3, GLES20.GL_FLOAT, false, 24, this.vertexBuffer.position(3));
            GLES20.glEnableVertexAttribArray(texCoordLoc);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, drawCount);
            // Tells isDrawn the current pages are on screen, which stops further uploads until
            // setPages clears it.
            synchronized(this) {
                this.displaysValidPage = true;
            }

            System.nanoTime();
        }
    }

    /**
     * Forces a re-upload by resetting both ids, then recomputes the layout: a width of 1080 in
     * mode 2 at zoomIndex 1 gives unitWidth 540 and scrollOffset 0.7 * 540 = 378.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.loadedBackPage = -1L;
        this.loadedFrontPage = -1L;
        GLES20.glViewport(0, 0, width, height);
        this.viewWidth = width;
        this.viewHeight = height;
        this.unitWidth = (double)this.viewWidth / (double)this.curlMode;
        this.scrollOffset = zoomScroll[this.zoomIndex] * this.unitWidth;
    }

    /**
     * Builds all GL state for a new context: texture names, six shaders and four programs, then
     * uniform and attribute locations. Any compile or link failure deletes every shader and
     * program, zeroes the handles and returns before glReady is set, so onDrawFrame draws nothing.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Calendar.getInstance().getTimeInMillis();
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, this.maxTextureSize, 0);
        // Only the names are made here; storage is allocated when onDrawFrame uploads a page.
        GLES20.glGenTextures(3, this.boundTextures, 0);
        synchronized(this) {
            this.displaysValidPage = false;
        }
        GLES20.glClearColor(1.0F, 0.0F, 0.0F, 1.0F);
        int[] status = new int[1];
        // Pairing: pageProgram uses scrollTexShaderId with scrollTwoTexParams, and the other three
        // share the vertex shader scrollTexShader with twoTexBackShader, oneTexColorReplaceShader
        // and oneTexShader respectively.
        int scrollTexShaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int scrollTwoTexParams = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        int scrollTexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int twoTexBackShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        int oneTexColorReplaceShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        int oneTexShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        this.pageProgram = GLES20.glCreateProgram();
        this.curlProgram = GLES20.glCreateProgram();
        this.shadowProgram = GLES20.glCreateProgram();
        this.dualProgram = GLES20.glCreateProgram();
        if (scrollTexShaderId != 0) {
            // Full-view quad shader: c is 8 for vertices with x > 0 and 0 otherwise, and tc runs
            // from 0 to twice s, with y flipped so the top of the view reads texture row 0.
            GLES20.glShaderSource(scrollTexShaderId, "precision highp float;attribute vec2 a;uniform vec2 s;" +
                            "varying mediump float c;varying mediump vec2 tc;void main(){c=(a.x>0.0)?8.0:0.0;" +
                            "tc=vec2((1.0+a.x)*s.x,(1.0-a.y)*s.y);" +
                            "gl_Position=vec4(a.x,a.y,0.0,1.0);}");
            GLES20.glCompileShader(scrollTexShaderId);
            // status is preset to 1 before each query; a shader whose glCreateShader returned 0
            // skips compilation entirely.
            status[0] = 1;
            GLES20.glGetShaderiv(scrollTexShaderId, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glGetShaderInfoLog(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (scrollTwoTexParams != 0) {
            // Picks t2 wherever the interpolated c is above 0 and t1 elsewhere.
            GLES20.glShaderSource(scrollTwoTexParams, "precision mediump float;uniform sampler2D t1;uniform sampler2D t2;varying mediump float c;varying vec2 tc;void main(){if(c>0.0){gl_FragColor=texture2D(t2,tc);}else{gl_FragColor=texture2D(t1,tc);}}");
            GLES20.glCompileShader(scrollTwoTexParams);
            status[0] = 1;
            GLES20.glGetShaderiv(scrollTwoTexParams, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        int j;
        if (this.pageProgram != 0) {
            j = this.pageProgram;
            GLES20.glAttachShader(j, scrollTexShaderId);
            j = this.pageProgram;
            GLES20.glAttachShader(j, scrollTwoTexParams);
            GLES20.glLinkProgram(this.pageProgram);
            GLES20.glGetProgramiv(this.pageProgram, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (scrollTexShader != 0) {
            // Curl vertex shader: a is the shade amount derived from a2.z, tc.xyz is MT applied to
            // a2.xy, tc.w carries the lifted z a3.z that turns on the edge band, and MP turns a3
            // into the position.
            GLES20.glShaderSource(scrollTexShader, "precision highp float;attribute vec3 a2;attribute vec4 a3;uniform mat4 MP;uniform mat3 MT;varying mediump vec4 tc;varying mediump float a;void main(){a=max(0.25-abs(0.25-a2.z/128.0),0.0);\ntc=vec4(MT*vec3(a2.xy,1.0),a3.z);gl_Position=MP*a3;}");
            GLES20.glCompileShader(scrollTexShader);
            status[0] = 1;
            GLES20.glGetShaderiv(scrollTexShader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (twoTexBackShader != 0) {
            // twoTexBackShader is compiled from ShaderOneTex and later linked into curlProgram.
            GLES20.glShaderSource(twoTexBackShader, ShaderOneTex);
            GLES20.glCompileShader(twoTexBackShader);
            status[0] = 1;
            GLES20.glGetShaderiv(twoTexBackShader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (this.curlProgram != 0) {
            j = this.curlProgram;
            GLES20.glAttachShader(j, scrollTexShader);
            j = this.curlProgram;
            GLES20.glAttachShader(j, twoTexBackShader);
            GLES20.glLinkProgram(this.curlProgram);
            GLES20.glGetProgramiv(this.curlProgram, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (oneTexColorReplaceShader != 0) {
            // oneTexColorReplaceShader is compiled from ShaderOneTexColorReplace and linked into
            // shadowProgram.
            GLES20.glShaderSource(oneTexColorReplaceShader, ShaderOneTexColorReplace);
            GLES20.glCompileShader(oneTexColorReplaceShader);
            status[0] = 1;
            GLES20.glGetShaderiv(oneTexColorReplaceShader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (this.shadowProgram != 0) {
            j = this.shadowProgram;
            GLES20.glAttachShader(j, scrollTexShader);
            j = this.shadowProgram;
            GLES20.glAttachShader(j, oneTexColorReplaceShader);
            GLES20.glLinkProgram(this.shadowProgram);
            GLES20.glGetProgramiv(this.shadowProgram, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (oneTexShader != 0) {
            // oneTexShader is compiled from ShaderTwoTexBack and linked into dualProgram.
            GLES20.glShaderSource(oneTexShader, ShaderTwoTexBack);
            GLES20.glCompileShader(oneTexShader);
            status[0] = 1;
            GLES20.glGetShaderiv(oneTexShader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        if (this.dualProgram != 0) {
            j = this.dualProgram;
            GLES20.glAttachShader(j, scrollTexShader);
            j = this.dualProgram;
            GLES20.glAttachShader(j, oneTexShader);
            GLES20.glLinkProgram(this.dualProgram);
            GLES20.glGetProgramiv(this.dualProgram, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(scrollTexShaderId);
                GLES20.glDeleteShader(scrollTwoTexParams);
                GLES20.glDeleteShader(scrollTexShader);
                GLES20.glDeleteShader(twoTexBackShader);
                GLES20.glDeleteShader(oneTexColorReplaceShader);
                GLES20.glDeleteShader(oneTexShader);
                GLES20.glDeleteProgram(this.pageProgram);
                this.pageProgram = 0;
                GLES20.glDeleteProgram(this.curlProgram);
                this.curlProgram = 0;
                GLES20.glDeleteProgram(this.shadowProgram);
                this.shadowProgram = 0;
                GLES20.glDeleteProgram(this.dualProgram);
                this.dualProgram = 0;
                return;
            }
        }

        // glUniform1i sets a uniform of the program currently in use, so each program is made
        // current before its sampler units are assigned.
        GLES20.glReleaseShaderCompiler();
        GLES20.glUseProgram(this.pageProgram);
        this.positionLoc = GLES20.glGetAttribLocation(this.pageProgram, "a");
        this.sizeLoc = GLES20.glGetUniformLocation(this.pageProgram, "s");
        int textureLocation = GLES20.glGetUniformLocation(this.pageProgram, "t1");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[0]);
        // Linear filtering without mipmaps and clamp-to-edge wrapping are the settings GLES 2.0
        // accepts for textures of any size, including non-power-of-two ones.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // t1 reads unit 0 and t2 reads unit 1 in every program; the upload code keeps the front
        // page on unit 0 and the back page on unit 1.
        GLES20.glUniform1i(textureLocation, 0);
        textureLocation = GLES20.glGetUniformLocation(this.pageProgram, "t2");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.boundTextures[1]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(textureLocation, 1);
        GLES20.glUseProgram(this.curlProgram);
        this.curlVertexLoc = GLES20.glGetAttribLocation(this.curlProgram, "a2");
        this.curlTexCoordLoc = GLES20.glGetAttribLocation(this.curlProgram, "a3");
        this.curlMvpLoc = GLES20.glGetUniformLocation(this.curlProgram, "MP");
        this.curlTexMatrixLoc = GLES20.glGetUniformLocation(this.curlProgram, "MT");
        this.curlSizeLoc = GLES20.glGetUniformLocation(this.curlProgram, "s");
        textureLocation = GLES20.glGetUniformLocation(this.curlProgram, "t1");
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUseProgram(this.shadowProgram);
        this.shadowVertexLoc = GLES20.glGetAttribLocation(this.shadowProgram, "a2");
        this.shadowTexCoordLoc = GLES20.glGetAttribLocation(this.shadowProgram, "a3");
        this.shadowMvpLoc = GLES20.glGetUniformLocation(this.shadowProgram, "MP");
        this.shadowTexMatrixLoc = GLES20.glGetUniformLocation(this.shadowProgram, "MT");
        this.shadowSizeLoc = GLES20.glGetUniformLocation(this.shadowProgram, "s");
        textureLocation = GLES20.glGetUniformLocation(this.shadowProgram, "t1");
        GLES20.glUniform1i(textureLocation, 0);
        // Only shadowProgram declares b, so only it gets the highlight colour.
        this.highlightColorLoc = GLES20.glGetUniformLocation(this.shadowProgram, "b");
        GLES20.glUseProgram(this.dualProgram);
        this.dualVertexLoc = GLES20.glGetAttribLocation(this.dualProgram, "a2");
        this.dualTexCoordLoc = GLES20.glGetAttribLocation(this.dualProgram, "a3");
        this.dualMvpLoc = GLES20.glGetUniformLocation(this.dualProgram, "MP");
        this.dualTexMatrixLoc = GLES20.glGetUniformLocation(this.dualProgram, "MT");
        this.dualSizeLoc = GLES20.glGetUniformLocation(this.dualProgram, "s");
        textureLocation = GLES20.glGetUniformLocation(this.dualProgram, "t1");
        GLES20.glUniform1i(textureLocation, 0);
        textureLocation = GLES20.glGetUniformLocation(this.dualProgram, "t2");
        GLES20.glUniform1i(textureLocation, 1);
        // Set last, after every handle and location is in place, so onDrawFrame never sees a
        // half-built state.
        this.glReady = true;
        Calendar.getInstance().getTimeInMillis();
    }
}
