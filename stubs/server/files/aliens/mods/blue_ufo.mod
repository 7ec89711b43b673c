Pack-Blue-Ufo
