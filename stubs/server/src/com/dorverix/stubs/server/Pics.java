package com.dorverix.stubs.server;

// Stands in for the backend's image hosting of seeded pictures: /img/<name> answers a small PNG drawn from the name.

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

final class Pics {
    private Pics() { }

    static byte[] png(String name) throws Exception {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF), size = 96;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? rgb : rgb ^ 0x202020);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
