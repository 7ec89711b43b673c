Pack-Night-Bat
