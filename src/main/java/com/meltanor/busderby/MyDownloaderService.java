/*
 * Supplies the Google Play expansion-file downloader service with its license public key, salt and
 * alarm receiver class name. The key is kept as a scrambled string and rebuilt on every
 * getPublicKey call by writing each character to the position given by a fixed index table. The
 * salt is handed out as a fresh copy each time.
 */
package com.meltanor.busderby;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MyDownloaderService extends DownloaderService
{
 
   // Scrambled key; getPublicKey() puts each character back at its position
   private static final String BASE64_PUBLIC_KEY = "MIInEdpNEUkThbiIhQ1RnQEFUAAlSGfA1a8PcglkAJdf/UH0QDvZDbzzsDmUgLIHNhLErbntbMnZg8mGIbhMoBPXwslAKV13/SsdCOXoGucCdLyngz6ZVjjWQKsIQoQGnA0WtQg1nmIC+XISGea1wqg1Wb2RVAWjzyEMASq30Yl6e+PGxKe1lZCdoga7Qb5TCQiUBnaAMFbXDA9e3ej4/wjMw2I5tOHFejxLnZj+Wyd2CUuL54e+S2ID/s992pvI0VCMpcpqL8vDuYAesUsQti078n30g7zAcmS2JS6ZIflXJAXnLWSwyBkdh+thHLhuHRFMFbtHXcAJAwdkXBd3iHMxFzsRjnznXqBAYmzOmGaIv3QvnMiE7B21jSDbXqr3g9bUTjwB";
   // Replace with the app's own random salt
   private static final byte[] SALT = new byte[64];
 
    @Override
    public String getPublicKey()
    {
         // The buffer is given a length of 392 up front so that setCharAt can write to any index
         // in any order. Without setLength, every setCharAt would throw
         // StringIndexOutOfBoundsException on the empty buffer.
         StringBuffer buf = new StringBuffer();
         buf.setLength(392);
         // arr[i] is the output position of input character i. The loop bound 392 must match the
         // length of both arr and BASE64_PUBLIC_KEY, or charAt or setCharAt throws. If an index
         // appeared twice, the later write would overwrite the earlier one and some position would
         // keep the null character set by setLength.
         int[] arr = {0, 1, 2, 119, 138, 195, 78, 7, 354, 96, 10, 349, 12, 335, 14, 34, 336, 148, 206, 251, 353, 328, 22, 23, 205, 25, 28, 101, 351, 309, 159, 31, 196, 275, 365, 237, 298, 270, 44, 313, 40, 115, 293, 113, 121, 45, 69, 93, 389, 63, 50, 203, 52, 53, 54, 55, 288, 57, 222, 125, 334, 61, 358, 213, 157, 65, 66, 42, 200, 126, 62, 134, 72, 73, 64, 108, 9, 77, 199, 15, 80, 226, 88, 83, 133, 35, 248, 87, 255, 378, 90, 91, 92, 47, 137, 95, 76, 344, 98, 256, 247, 182, 102, 109, 250, 105, 106, 107, 49, 299, 110, 145, 37, 175, 228, 171, 174, 117, 286, 225, 265, 38, 122, 386, 124, 346, 41, 377, 128, 129, 130, 131, 232, 238, 111, 154, 343, 201, 4, 139, 140, 273, 142, 143, 144, 71, 381, 147, 17, 149, 181, 151, 103, 152, 135, 155, 156, 390, 158, 327, 70, 123, 162, 32, 164, 165, 166, 167, 168, 376, 295, 280, 260, 173, 172, 322, 176, 178, 177, 185, 236, 150, 27, 183, 184, 179, 186, 367, 188, 161, 230, 191, 192, 29, 99, 163, 3, 197, 198, 6, 305, 291, 202, 51, 204, 24, 116, 58, 355, 209, 210, 193, 212, 331, 214, 215, 216, 81, 218, 257, 86, 26, 190, 223, 224, 5, 240, 112, 317, 229, 207, 74, 132, 233, 234, 231, 36, 85, 60, 239, 68, 274, 242, 243, 244, 245, 246, 387, 94, 249, 104, 160, 252, 253, 208, 235, 194, 254, 39, 259, 278, 261, 100, 323, 264, 30, 320, 329, 269, 268, 20, 271, 169, 141, 241, 21, 276, 277, 18, 284, 46, 281, 266, 283, 303, 211, 118, 388, 56, 383, 153, 326, 307, 189, 330, 170, 296, 297, 180, 227, 300, 301, 302, 285, 304, 217, 306, 221, 308, 290, 13, 311, 312, 258, 314, 48, 316, 114, 362, 319, 59, 321, 89, 263, 324, 310, 220, 120, 363, 267, 43, 279, 332, 333, 84, 294, 289, 287, 97, 339, 359, 341, 352, 136, 338, 345, 282, 347, 348, 262, 350, 292, 370, 11, 8, 82, 356, 357, 373, 382, 360, 368, 318, 33, 364, 75, 366, 187, 361, 369, 342, 371, 372, 19, 374, 375, 272, 127, 379, 79, 380, 146, 340, 219, 384, 16, 67, 325, 337, 315, 385, 391};
         for (int i = 0; i < 392; i++)
             buf.setCharAt(arr[i], BASE64_PUBLIC_KEY.charAt(i));
        return buf.toString();
    }
 
    @Override
    public byte[] getSALT()
    {
      // clone returns a new array on each call, so a caller that modifies the returned bytes does
      // not change SALT for later calls.
      return SALT.clone();
    }
 
    @Override
    public String getAlarmReceiverClassName()
    {
        // The fully qualified name is taken from the class literal, so it stays correct if
        // MyAlarmReceiver is renamed or moved together with this reference.
        return MyAlarmReceiver.class.getName();
    }
}
